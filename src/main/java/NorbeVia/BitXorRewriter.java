/*
 * Rewrites the ^ operator as a call of BITXOR.
 */
package NorbeVia;

/**
 * ^ to BITXOR.
 */
class BitXorRewriter extends OperatorRewriter {
	BitXorRewriter() {
		super("^", "BITXOR");
	}
}
