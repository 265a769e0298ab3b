package NorbeVia;

/**
 * A required argument is null; the message names it.
 */
class NullArgumentException extends CryptographicException {
	NullArgumentException(String argument) {
		// The argument salt gives the message "Value cannot be null: salt".
		super("Value cannot be null: " + argument);
	}
}
