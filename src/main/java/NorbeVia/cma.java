package NorbeVia;

/**
 * A cryptographic operation failed.
 */
class cma extends Exception {
	cma(String message) {
		super(message);
	}
}
