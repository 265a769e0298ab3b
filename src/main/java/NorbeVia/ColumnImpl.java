/*
 * Describes a column by name, type, precision and scale under a schema name, and keeps the column
 * it was made from in original. Instances are made only through create, and every field is fixed
 * once built.
 */
package NorbeVia;

/**
 * A column under a schema name, made from another column.
 */
class ColumnImpl implements Column {
	private final String name;
	private final int type;
	final String schemaName;
	private final int precision;
	private final int scale;
	final Column original;

	private ColumnImpl(String name, int type, String schemaName, int precision, int scale, Column original) {
		this.name = name;
		this.type = type;
		this.schemaName = schemaName;
		this.precision = precision;
		this.scale = scale;
		this.original = original;
	}

	static Column create(String name, int type, String schemaName, int precision, int scale, Column original) {
		return new ColumnImpl(name, type, schemaName, precision, scale, original);
	}

	public String getName() {
		return name;
	}

	public int getType() {
		return type;
	}

	public int getPrecision() {
		return precision;
	}

	public int getScale() {
		return scale;
	}
}
