package NorbeVia;

/**
 * An error of an upload, with its code.
 */
public class UploadException extends Exception {
	private final int code;

	public UploadException(int code, String message) {
		super(message);
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
