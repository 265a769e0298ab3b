/*
 * Holds everything known about one table column: where it sits (catalog, schema, table and base
 * names, ordinal from 0), its type and size, and flags for keys, nullability, generation and
 * access. Every field is set once in the constructor. Further named properties sit in an optional
 * Hashtable read through getProperty. getColumnSize gives length, not precision.
 */
package NorbeVia;

import java.util.Hashtable;

/**
 * A column of a table, ordinal from 0, with its properties (displayDataType, SourceType).
 */
public class ColumnInfo {
	public final int ordinal;
	public final String catalog;
	public final String schema;
	public final String tableName;
	public final String baseTableName;
	public final String columnName;
	public final String baseColumnName;
	public final int dataType;
	public final int length;
	public final int precision;
	public final int scale;
	public final boolean autoIncrement;
	public final boolean generated;
	public final boolean key;
	public final boolean nullable;
	public final boolean unique;
	public final boolean hidden;
	public final boolean readOnly;
	public final String description;
	public final String defaultValue;
	private final Hashtable properties;

	public ColumnInfo(int ordinal, String catalog, String schema, String tableName, String baseTableName,
			String columnName, String baseColumnName, int dataType, int length, int precision, int scale,
			boolean autoIncrement, boolean generated, boolean key, boolean nullable, boolean unique, boolean hidden,
			boolean readOnly, String description, String defaultValue, Hashtable properties) {
		this.ordinal = ordinal;
		this.catalog = catalog;
		this.schema = schema;
		this.tableName = tableName;
		this.baseTableName = baseTableName;
		this.columnName = columnName;
		this.baseColumnName = baseColumnName;
		this.dataType = dataType;
		this.length = length;
		this.precision = precision;
		this.scale = scale;
		this.autoIncrement = autoIncrement;
		this.generated = generated;
		this.key = key;
		this.nullable = nullable;
		this.unique = unique;
		this.hidden = hidden;
		this.readOnly = readOnly;
		this.description = description;
		this.defaultValue = defaultValue;
		this.properties = properties;
	}

	public String getColumnName() {
		return columnName;
	}

	public int getColumnSize() {
		return length;
	}

	/**
	 * With no table the answer is null for any name; a Hashtable rejects a null key, so a null
	 * name throws NullPointerException when properties are present, and a stored value that is not
	 * a String fails the cast.
	 */
	public String getProperty(String name) {
		return properties == null ? null : (String) properties.get(name);
	}
}
