package NorbeVia;

/**
 * Makes the connector's exceptions.
 */
public class ErrorFactory {
	/** The message in the user's language; messages ship in English only. */
	public static String localize(String message) {
		return message;
	}

	/** An error raised by a part of the connector (such as "Function"), its arguments put in the message. */
	public static ImpalaException create(String source, String message, Object... args) {
		return new ImpalaException(StringUtil.format(message, args), null);
	}

	/** A catalog error, its arguments put in the message. */
	public static CatalogException create(ErrorCode code, String message, Object... args) {
		return new CatalogException(StringUtil.format(message, args));
	}

	public static ImpalaException create(UnsupportedException description) {
		return new ImpalaException(description.getMessage(), description);
	}

	public static ImpalaException wrapCause(Throwable cause, UnsupportedException description) {
		return new ImpalaException(description.getMessage(), cause);
	}

	/** The error a response body describes. */
	public static ResponseException create(ErrorInfo info) {
		return new ResponseException(info);
	}

	/** Keeps the rule that recognised the response with its error. */
	public static void applyRule(ResponseException e, ResponseRule rule) {
		e.rule = rule;
	}

	public static ServiceException wrap(ErrorInfo info, Throwable cause) {
		return new ServiceException(info, cause);
	}

	/** Milliseconds to wait before retrying; -1 where none is set. */
	public static int getRetryAfter(ServiceException e) {
		return e.retryAfter;
	}

	public static void setRetryAfter(ServiceException e, int millis) {
		e.retryAfter = millis;
	}

	/** The exception as the connector's own, with its message. */
	public static ImpalaException wrap(Throwable cause) {
		return cause instanceof ImpalaException ? (ImpalaException) cause : new ImpalaException(cause.getMessage(), cause);
	}
}
