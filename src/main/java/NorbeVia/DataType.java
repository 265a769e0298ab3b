package NorbeVia;

/**
 * The data type of a literal.
 */
public enum DataType {
	STRING, NUMBER, BOOLEAN, DATETIME, NULL
}
