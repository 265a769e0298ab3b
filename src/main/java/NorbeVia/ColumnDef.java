package NorbeVia;

/**
 * A column definition of ALTER TABLE: name, type, and length and scale where given.
 */
public class ColumnDef {
	public String name;
	public String dataType;
	public String length;
	public String scale;
}
