package NorbeVia;

/**
 * An error read from a service's response body, with the rule that recognised it.
 */
public class ResponseException extends ServiceException {
	/**
	 * The constructor leaves this unset, so it stays null until assigned.
	 */
	ResponseRule rule;

	public ResponseException(ErrorInfo info) {
		super(info, null);
	}
}
