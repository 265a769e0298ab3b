/*
 * Holds an INSERT's target, column list, literal rows and optional SELECT; map lets a rewrite rule
 * replace columns and row values in place and descend into the query, and toSql prints the
 * statement from the same fields, so rewrites made earlier show in its SQL.
 */
package NorbeVia;

import java.util.ArrayList;
import java.util.List;

/**
 * INSERT INTO table [(columns)] VALUES (row), ... or SELECT ...; with columns and one row, each column holds its value.
 */
public class InsertStatement extends StatementBody {
	private InsertTarget target;
	private ExprList<FunctionContext> columns = new ExprList<FunctionContext>();
	private final List<Expr[]> rows = new ArrayList<Expr[]>();
	QueryStatement query;

	public InsertStatement(InsertTarget target) {
		super(null);
		this.target = target;
	}

	@Override
	public InsertTarget getTarget() {
		return target;
	}

	public void setTarget(InsertTarget target) {
		this.target = target;
	}

	@Override
	public ExprList<FunctionContext> getColumns() {
		return columns;
	}

	public void setColumns(ExprList columns) {
		this.columns = columns;
	}

	public List<Expr[]> getRows() {
		return rows;
	}

	@Override
	public void map(RewriteRule r) throws Exception {
		// A rule must return a FunctionContext for a column, or the cast fails.
		for (int i = 0; i < columns.size(); i++)
			columns.set(i, (FunctionContext) columns.get(i).map(r));
		for (Expr[] row : rows)
			for (int i = 0; i < row.length; i++)
				row[i] = row[i].map(r);
		if (query != null)
			query.map(r);
	}

	@Override
	public String toSql(ExprFormatter f) throws Exception {
		StringBuilder s = new StringBuilder("INSERT INTO ");
		// Catalog and schema are prefixed only where set; schema s and table t with backtick
		// quotes give `s`.`t`.
		for (String part : new String[] { target.getCatalog(), target.getSchema() })
			if (part != null)
				s.append(f.quote(part)).append(".");
		s.append(f.quote(target.getTable()));
		StringBuilder names = new StringBuilder();
		for (FunctionContext column : columns)
			names.append(names.length() > 0 ? ", " : "").append(f.quote(column.getColumnName()));
		if (!columns.isEmpty())
			s.append(" (").append(names).append(")");
		// A query comes first; an Identifier column has no expression, so columns print as a
		// VALUES row only when they hold values.
		if (query != null)
			s.append(" ").append(query.toSql(f));
		else if (rows.isEmpty() && !columns.isEmpty() && columns.get(0).getExpression() != null)
			s.append(" VALUES (").append(f.formatList(columns)).append(")");
		else if (!rows.isEmpty())
			s.append(" VALUES ");
		// Rows {1} and {2} print as VALUES (1), (2).
		for (int i = 0; i < rows.size(); i++) {
			ExprList<Expr> row = new ExprList<Expr>();
			for (Expr e : rows.get(i))
				row.add(e);
			s.append(i > 0 ? ", (" : "(").append(f.formatList(row)).append(")");
		}
		return s.toString();
	}
}
