package NorbeVia;

/**
 * A field of a result: where it comes from and what it is called.
 */
public interface FieldInfo {
	int getPosition();
	String getSourceTable();
	String getSourceAlias();
	String getColumnName();
	String getLabel();
	Column getColumn();
}
