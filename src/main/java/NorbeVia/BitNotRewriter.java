/*
 * Rewrites the ~ operator as a call of BITNOT.
 */
package NorbeVia;

/**
 * ~ to BITNOT.
 */
class BitNotRewriter extends OperatorRewriter {
	BitNotRewriter() {
		super("~", "BITNOT");
	}
}
