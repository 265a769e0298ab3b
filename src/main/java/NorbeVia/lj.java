package NorbeVia;

/**
 * A required argument is null; the message names it.
 */
class lj extends cma {
	lj(String argument) {
		super("Value cannot be null: " + argument);
	}
}
