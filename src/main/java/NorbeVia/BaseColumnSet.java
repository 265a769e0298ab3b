package NorbeVia;

/**
 * Columns and rows taken from a source.
 */
abstract class BaseColumnSet {
	private final ColumnSource source;
	private final String name;
	private final boolean readOnly;

	protected BaseColumnSet(ColumnSource source, String name, boolean readOnly) {
		this.source = source;
		this.name = name;
		this.readOnly = readOnly;
	}

	protected ColumnSource getSource() {
		return source;
	}

	/** Fills the row with the source's current values. */
	protected void setValues(Object[] row) {
		source.fillRow(row);
	}

	public abstract Column[] getColumns();

	public abstract boolean hasNext() throws Exception;

	public abstract void fillRow(Object[] row);
}
