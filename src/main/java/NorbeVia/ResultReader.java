package NorbeVia;

/**
 * The rows of a result, read forward; columns from 0.
 */
public interface ResultReader {
	/**
	 * Moves to the next row, and returns false once no rows remain.
	 */
	boolean next() throws Exception;

	Object getObject(int column) throws Exception;

	/** The column's value as the java.sql.Types type asks: VARCHAR gives a String, INTEGER an Integer. */
	Object getValue(int column, int sqlType) throws Exception;

	void close() throws Exception;
}
