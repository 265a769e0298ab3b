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

	/** The exception as the connector's own, with its message. */
	public static ImpalaException wrap(Throwable cause) {
		return cause instanceof ImpalaException ? (ImpalaException) cause : new ImpalaException(cause.getMessage(), cause);
	}
}
