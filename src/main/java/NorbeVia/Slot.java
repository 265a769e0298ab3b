/*
 * Holds a result field's metadata in fields set once by the constructor, and serves position,
 * source table, alias, column name, label and column through FieldInfo. The static of builds a
 * slot with its own position, source and naming but copies every other attribute from a given
 * field, or from defaults where that field is not a Slot.
 */
package NorbeVia;

import java.util.List;

/**
 * A field of a result as an expression describes it.
 */
public class Slot implements FieldInfo {
	final int position;
	final String catalog;
	final String schema;
	final String sourceTable;
	final String sourceAlias;
	final String columnName;
	final String label;
	final int type;
	final int precision;
	final int length;
	final int scale;
	final int flags;
	final boolean key;
	final boolean autoIncrement;
	final boolean readOnly;
	final boolean nullable;
	final boolean searchable;
	final boolean hidden;
	final boolean unique;
	final String description;
	final String defaultValue;
	final List properties;
	/**
	 * Not final and not a constructor argument: only of sets it, so a Slot built through the
	 * constructor returns null from getColumn.
	 */
	private Column column;

	public Slot(int position, String catalog, String schema, String sourceTable, String sourceAlias, String columnName,
			String label, int type, int precision, int length, int scale, int flags, boolean key, boolean autoIncrement,
			boolean readOnly, boolean nullable, boolean searchable, boolean hidden, boolean unique, String description,
			String defaultValue, List properties) {
		this.position = position;
		this.catalog = catalog;
		this.schema = schema;
		this.sourceTable = sourceTable;
		this.sourceAlias = sourceAlias;
		this.columnName = columnName;
		this.label = label;
		this.type = type;
		this.precision = precision;
		this.length = length;
		this.scale = scale;
		this.flags = flags;
		this.key = key;
		this.autoIncrement = autoIncrement;
		this.readOnly = readOnly;
		this.nullable = nullable;
		this.searchable = searchable;
		this.hidden = hidden;
		this.unique = unique;
		this.description = description;
		this.defaultValue = defaultValue;
		this.properties = properties;
	}

	/** The field at a position, from a source table and alias, with the rest taken from another field. */
	public static Slot of(int position, String sourceTable, String sourceAlias, String columnName, String label, FieldInfo info) {
		// A field that is not a Slot, or a null one, gives no attributes to copy. A default is
		// used instead: position -1, empty names, type and sizes 0, nullable and searchable true,
		// the rest false or null.
		Slot base = info instanceof Slot ? (Slot) info : new Slot(-1, "", "", "", "", "", "", 0, 0, 0, 0, 0, false, false,
				false, true, true, false, false, null, null, null);
		// The properties list is passed on by reference, so the new slot and its base share one
		// list.
		Slot slot = new Slot(position, base.catalog, base.schema, sourceTable, sourceAlias, columnName, label, base.type,
				base.precision, base.length, base.scale, base.flags, base.key, base.autoIncrement, base.readOnly, base.nullable,
				base.searchable, base.hidden, base.unique, base.description, base.defaultValue, base.properties);
		// The column comes from info itself even when info is not a Slot; for a null info it stays
		// null.
		slot.column = info == null ? null : info.getColumn();
		return slot;
	}

	@Override
	public int getPosition() {
		return position;
	}

	@Override
	public String getSourceTable() {
		return sourceTable;
	}

	@Override
	public String getSourceAlias() {
		return sourceAlias;
	}

	@Override
	public String getColumnName() {
		return columnName;
	}

	@Override
	public String getLabel() {
		return label;
	}

	@Override
	public Column getColumn() {
		return column;
	}
}
