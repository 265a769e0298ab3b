package NorbeVia;

/**
 * A column named with the table (or alias) it belongs to.
 */
public class ColumnRef extends Identifier {
	private final String qualifier;
	private TableDef table;

	public ColumnRef(String qualifier, String name) {
		super(name);
		this.qualifier = qualifier;
	}

	@Override
	public String getQualifier() {
		return qualifier;
	}

	/** The table the qualifier names, once the statement is analysed. */
	@Override
	public TableDef getTable() {
		return table;
	}

	void setTable(TableDef table) {
		this.table = table;
	}

	@Override
	public String toSql(ExprFormatter f) {
		return f.quote(qualifier) + "." + super.toSql(f);
	}
}
