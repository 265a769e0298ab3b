/*
 * Turns a >> n into SHIFTRIGHT(a, n) through OperatorRewriter.
 */
package NorbeVia;

/**
 * >> to SHIFTRIGHT.
 */
class ShiftRightRewriter extends OperatorRewriter {
	ShiftRightRewriter() {
		super(">>", "SHIFTRIGHT");
	}
}
