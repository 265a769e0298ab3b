package NorbeVia;

/**
 * A SELECT.
 */
public class SelectStatement extends QueryStatement {
	boolean distinct;
	final ExprList<Expr> columns = new ExprList<Expr>();
	TableDef from;
	final ExprList<JoinClause> joins = new ExprList<JoinClause>();
	Expr where;
	final ExprList<Expr> groupBy = new ExprList<Expr>();
	Expr having;
	final ExprList<Expr> orderBy = new ExprList<Expr>();
	Expr limit;
	Expr offset;

	public ExprList<Expr> getColumns() {
		return columns;
	}

	public TableDef getFrom() {
		return from;
	}

	public ExprList<JoinClause> getJoins() {
		return joins;
	}

	public Expr getWhere() {
		return where;
	}

	public ExprList<Expr> getOrderBy() {
		return orderBy;
	}

	@Override
	public String toSql(ExprFormatter f) throws Exception {
		StringBuilder s = new StringBuilder("SELECT ");
		if (distinct)
			s.append("DISTINCT ");
		for (int i = 0; i < columns.size(); i++) {
			Expr column = columns.get(i);
			s.append(i > 0 ? ", " : "").append(f.format(column));
			if (column instanceof FunctionContext && ((FunctionContext) column).hasAlias())
				s.append(" AS ").append(f.quote(((FunctionContext) column).getAlias()));
		}
		if (from != null)
			s.append(" FROM ").append(from.toSql(f));
		for (JoinClause join : joins)
			s.append(join.toSql(f));
		if (where != null)
			s.append(" WHERE ").append(f.format(where));
		if (!groupBy.isEmpty())
			s.append(" GROUP BY ").append(f.formatList(groupBy));
		if (having != null)
			s.append(" HAVING ").append(f.format(having));
		if (!orderBy.isEmpty())
			s.append(" ORDER BY ").append(f.formatList(orderBy));
		return s.append(f.dialect.formatLimitOffset(limit, offset)).toString();
	}
}
