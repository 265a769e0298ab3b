/*
 * Collects a code and a message, then builds an UnsupportedException from them. The type stays
 * DATA_SOURCE, since nothing in this class changes it.
 */
package NorbeVia;

/**
 * Builds an error's description step by step.
 */
public class ExceptionBuilder {
	private ErrorType type = ErrorType.DATA_SOURCE;
	private int code;
	private String message;

	public static ExceptionBuilder withMessage(String message) {
		return new ExceptionBuilder().message(message);
	}

	/**
	 * Unboxing a null Integer throws NullPointerException; code stays 0 if never set.
	 */
	public ExceptionBuilder code(Integer code) {
		this.code = code;
		return this;
	}

	public ExceptionBuilder message(String message) {
		this.message = message;
		return this;
	}

	public UnsupportedException build() {
		return new UnsupportedException(type, code, message);
	}
}
