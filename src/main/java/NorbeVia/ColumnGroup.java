/*
 * Keeps one table's columns in order and finds one by name, ignoring case.
 */
package NorbeVia;

/**
 * The columns of one table.
 */
public class ColumnGroup {
	private final ColumnInfo[] columns;

	public ColumnGroup(ColumnInfo[] columns) {
		this.columns = columns;
	}

	/**
	 * Gives the first column whose name matches; a null table matches any table, otherwise the
	 * table name must match too.
	 */
	public ColumnInfo findColumn(String name, String table) {
		for (ColumnInfo c : columns)
			if (StringUtil.equalsIgnoreCase(c.getColumnName(), name) && (table == null || StringUtil.equalsIgnoreCase(c.tableName, table)))
				return c;
		return null;
	}

	public int getColumnCount() {
		return columns.length;
	}

	public ColumnInfo getColumn(int index) {
		return columns[index];
	}
}
