package NorbeVia;

/**
 * The kind of error an HTTP status means.
 */
public class StatusMapper {
	public static ErrorType toErrorType(int status, int subStatus) {
		if (status == 429)
			return ErrorType.THROTTLED;
		return status >= 500 ? ErrorType.UNAVAILABLE : ErrorType.HTTP;
	}
}
