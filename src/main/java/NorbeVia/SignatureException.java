package NorbeVia;

/**
 * An error of the signature and DER encoding library, with its code.
 */
public class SignatureException extends Exception {
	private final int code;

	public SignatureException(int code, String message) {
		super(message);
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
