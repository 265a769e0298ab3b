package NorbeVia;

/**
 * A cryptographic operation failed.
 */
class CryptographicException extends Exception {
	CryptographicException(String message) {
		super(message);
	}
}
