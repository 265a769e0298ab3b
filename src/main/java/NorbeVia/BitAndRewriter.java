/*
 * Rewrites the & operator as a call of BITAND.
 */
package NorbeVia;

/**
 * & to BITAND.
 */
class BitAndRewriter extends OperatorRewriter {
	BitAndRewriter() {
		super("&", "BITAND");
	}
}
