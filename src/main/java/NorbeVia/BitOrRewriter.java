/*
 * Rewrites the | operator as a call of BITOR.
 */
package NorbeVia;

/**
 * | to BITOR.
 */
class BitOrRewriter extends OperatorRewriter {
	BitOrRewriter() {
		super("|", "BITOR");
	}
}
