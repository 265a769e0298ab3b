package NorbeVia;

/**
 * An error a service answered, with its kind, properties and the time to wait before retrying (-1: none).
 */
public class ServiceException extends Exception {
	final ErrorInfo info;
	int retryAfter = -1;

	public ServiceException(ErrorInfo info, Throwable cause) {
		super(info.message.trim(), cause);
		this.info = info;
	}
}
