package NorbeVia;

/**
 * Stand-in for the maker's command session component: its error, unchecked.
 */
public class SessionRuntimeException extends RuntimeException {
	public SessionRuntimeException(SessionException cause) {
		super(cause.getMessage(), cause);
	}
}
