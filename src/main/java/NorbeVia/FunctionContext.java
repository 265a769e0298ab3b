package NorbeVia;

/**
 * An expression that can stand in a select list, with the alias it is given there.
 */
public abstract class FunctionContext extends Expr {
	private String alias;

	public boolean hasAlias() {
		return alias != null;
	}

	public String getAlias() {
		return alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	/** The table of a column; null for anything else. */
	public TableDef getTable() {
		return null;
	}

	/** The qualifier a column is named with; null for anything else. */
	public String getTableAlias() {
		return getQualifier();
	}

	public String getQualifier() {
		return null;
	}

	/** The name of a column; null for anything else. */
	public String getColumnName() {
		return null;
	}

	/** The result field this item is bound to; this connector binds none to a select item. */
	public FieldInfo getResultInfo() {
		return null;
	}

	/** The value this stands for: itself, or the value given to a column. */
	public Expr getExpression() {
		return this;
	}
}
