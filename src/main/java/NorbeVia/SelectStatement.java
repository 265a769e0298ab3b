/*
 * Holds a SELECT's clauses and can rewrite every expression in them or print them back as SQL. The
 * FROM clause is a left-deep chain: from is the last table joined, and each getLeft leads to the
 * table before it. So A JOIN B JOIN C gives from = C, C's left = B and B's left = A.
 */
package NorbeVia;

import java.util.ArrayList;
import java.util.List;

/**
 * A SELECT.
 */
public class SelectStatement extends QueryStatement implements TableSource {
	boolean distinct;
	final ExprList<Expr> columns = new ExprList<Expr>();
	final ExprList<Expr> groupBy = new ExprList<Expr>();
	Expr having;
	final ExprList<Expr> orderBy = new ExprList<Expr>();
	Expr limit;
	Expr offset;

	public ExprList<Expr> getColumns() {
		return columns;
	}

	/** The first table of the FROM clause. */
	public TableDef getFrom() {
		// Walks to the end of the chain: A in A JOIN B JOIN C.
		TableDef t = from;
		while (t != null && t.getLeft() != null)
			t = t.getLeft();
		return t;
	}

	@Override
	public List<TableDef> getTables() {
		List<TableDef> tables = new ArrayList<TableDef>();
		for (TableDef t = from; t != null; t = t.getLeft())
			tables.add(0, t.alone());
		return tables;
	}

	/** The joins of the FROM clause, in order. */
	public ExprList<JoinClause> getJoins() {
		ExprList<JoinClause> joins = new ExprList<JoinClause>();
		// Only a table with a left neighbour carries a join, so A JOIN B JOIN C gives the joins of
		// B and C, in that order.
		for (TableDef t = from; t != null && t.getLeft() != null; t = t.getLeft())
			joins.add(0, new JoinClause(t.getJoin().getJoinType(), t.alone(), t.getJoin().getCondition()));
		return joins;
	}

	public ExprList<Expr> getOrderBy() {
		return orderBy;
	}

	@Override
	public void map(RewriteRule r) throws Exception {
		// Clauses are rewritten in this order: select list, FROM subqueries and join conditions,
		// WHERE, GROUP BY, HAVING, ORDER BY.
		mapAll(columns, r);
		for (TableDef t = from; t != null; t = t.getLeft()) {
			if (t.getQuery() != null)
				t.getQuery().map(r);
			if (t.getLeft() != null && t.getJoin().condition != null)
				t.getJoin().condition = t.getJoin().condition.map(r);
		}
		where = where == null ? null : where.map(r);
		mapAll(groupBy, r);
		having = having == null ? null : having.map(r);
		mapAll(orderBy, r);
	}

	/**
	 * Each slot is replaced with the result of map, because a rule may return a different
	 * expression.
	 */
	static void mapAll(ExprList<Expr> list, RewriteRule r) throws Exception {
		for (int i = 0; i < list.size(); i++)
			list.set(i, list.get(i).map(r));
	}

	@Override
	public String toSql(ExprFormatter f) throws Exception {
		StringBuilder s = new StringBuilder("SELECT ");
		if (distinct)
			s.append("DISTINCT ");
		for (int i = 0; i < columns.size(); i++) {
			Expr column = columns.get(i);
			s.append(i > 0 ? ", " : "").append(f.format(column));
			// An alias is printed quoted after its expression, as expr AS "alias" under the
			// formatter's quoting.
			if (column instanceof FunctionContext && ((FunctionContext) column).hasAlias())
				s.append(" AS ").append(f.quote(((FunctionContext) column).getAlias()));
		}
		if (from != null)
			s.append(" FROM ").append(from.toSql(f));
		if (where != null)
			s.append(" WHERE ").append(f.format(where));
		if (!groupBy.isEmpty())
			s.append(" GROUP BY ").append(f.formatList(groupBy));
		if (having != null)
			s.append(" HAVING ").append(f.format(having));
		if (!orderBy.isEmpty())
			s.append(" ORDER BY ").append(f.formatList(orderBy));
		// The dialect decides how LIMIT and OFFSET are written.
		return s.append(f.dialect.formatLimitOffset(limit, offset)).toString();
	}
}
