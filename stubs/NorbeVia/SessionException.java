package NorbeVia;

/**
 * Stand-in for the maker's command session component: the error it reports.
 */
public class SessionException extends Exception {
	public SessionException(String message) {
		super(message);
	}
}
