package NorbeVia;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * A list of tables, found by index or name and filtered by a sort field's value.
 */
public abstract class AbstractTableInfoList implements Comparator<Object> {
	protected final List<Object> tables;

	protected AbstractTableInfoList(Object[] tables) {
		this.tables = new ArrayList<Object>(Arrays.asList(tables));
	}

	public int size() {
		return tables.size();
	}

	protected Object getAt(int index) throws CatalogException {
		if (index < 0 || index >= tables.size())
			checkIndex(index);
		return tables.get(index);
	}

	protected Object getNamed(String name) throws CatalogException {
		for (Object table : tables)
			if (StringUtil.equalsIgnoreCase(getTableName(table), name))
				return table;
		checkName(name);
		return null;
	}

	/** Null before anything, else in order ignoring case. */
	protected int compareStrings(String a, String b) {
		if (a == null)
			return b == null ? 0 : -1;
		return b == null ? 1 : a.compareToIgnoreCase(b);
	}

	/** True where the table's value of the sort field is the value given, in any case. */
	protected boolean matchesFilter(Object table, int filter, String column, String sortField) {
		return StringUtil.equalsIgnoreCase(getSortValue(table, sortField), column);
	}

	public abstract String getTableProperty(int index, String name) throws CatalogException;

	public abstract String getNamedProperty(String tableName, String name) throws CatalogException;

	protected abstract void checkIndex(int index) throws CatalogException;

	protected abstract void checkName(String name) throws CatalogException;

	protected abstract String getSortValue(Object table, String sortField);

	protected abstract String getTableName(Object table);
}
