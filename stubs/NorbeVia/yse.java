package NorbeVia;

/**
 * Stand-in for the maker's writer component: its error, unchecked.
 */
class yse extends RuntimeException {
	yse(SignatureException cause) {
		super(cause.getMessage(), cause);
	}
}
