/*
 * Pairs a column of an INSERT with the expression it is set to, plus the table, alias and
 * qualifier where known. Rewriting reaches only the value, and printing gives the value alone, not
 * the column name.
 */
package NorbeVia;

/**
 * A column of an INSERT with the value it is given.
 */
public class ColumnValue extends FunctionContext {
	private final TableDef table;
	private final String columnName;
	private Expr value;
	private final String qualifier;

	/**
	 * Only the column and value are known; table, alias and qualifier stay null.
	 */
	public ColumnValue(String columnName, Expr value) {
		this(null, columnName, null, value, null);
	}

	public ColumnValue(TableDef table, String columnName, String alias, Expr value, String qualifier) {
		this.table = table;
		this.columnName = columnName;
		this.value = value;
		this.qualifier = qualifier;
		setAlias(alias);
	}

	@Override
	public TableDef getTable() {
		return table;
	}

	@Override
	public String getColumnName() {
		return columnName;
	}

	@Override
	public Expr getExpression() {
		return value;
	}

	@Override
	public String getQualifier() {
		return qualifier;
	}

	@Override
	public Expr map(RewriteRule r) throws Exception {
		// The value is rewritten before the rule sees this node, and a null value is left null.
		value = value == null ? null : value.map(r);
		return r.apply(this);
	}

	/** Prints the value. */
	@Override
	public String toSql(ExprFormatter f) throws Exception {
		return f.format(value);
	}
}
