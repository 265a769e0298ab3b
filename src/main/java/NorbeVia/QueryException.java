package NorbeVia;

/**
 * An error in a query or its processing.
 */
public class QueryException extends Exception {
	public QueryException(String message, Throwable cause) {
		// Keeps the cause so its stack trace stays reachable.
		super(message, cause);
	}
}
