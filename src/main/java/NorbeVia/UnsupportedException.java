package NorbeVia;

/**
 * An error's description: where it comes from, its code and its message.
 */
public class UnsupportedException extends Exception {
	private final ErrorType type;
	private final int code;

	public UnsupportedException(String message) {
		this(ErrorType.DATA_SOURCE, 0, message);
	}

	public UnsupportedException(ErrorType type, String message) {
		this(type, 0, message);
	}

	public UnsupportedException(ErrorType type, int code, String message) {
		super(message);
		this.type = type;
		this.code = code;
	}

}
