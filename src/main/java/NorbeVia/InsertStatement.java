package NorbeVia;

import java.util.ArrayList;
import java.util.List;

/**
 * INSERT INTO table [(columns)] VALUES (row), ...
 */
public class InsertStatement extends utb {
	private InsertTarget target;
	private ExprList<Expr> columns = new ExprList<Expr>();
	private final List<Expr[]> rows = new ArrayList<Expr[]>();

	public InsertStatement(InsertTarget target) {
		super(null);
		this.target = target;
	}

	public InsertTarget getTarget() {
		return target;
	}

	public ExprList<Expr> getColumns() {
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
		for (Expr[] row : rows)
			for (int i = 0; i < row.length; i++)
				row[i] = row[i].map(r);
	}

	@Override
	public String toSql(ExprFormatter f) throws Exception {
		StringBuilder s = new StringBuilder("INSERT INTO ");
		for (String part : new String[] { target.getCatalog(), target.getSchema() })
			if (part != null)
				s.append(f.quote(part)).append(".");
		s.append(f.quote(target.getTable()));
		if (!columns.isEmpty())
			s.append(" (").append(f.formatList(columns)).append(")");
		s.append(" VALUES ");
		for (int i = 0; i < rows.size(); i++) {
			ExprList<Expr> row = new ExprList<Expr>();
			for (Expr e : rows.get(i))
				row.add(e);
			s.append(i > 0 ? ", (" : "(").append(f.formatList(row)).append(")");
		}
		return s.toString();
	}
}
