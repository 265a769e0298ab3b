/*
 * Turns a << n into SHIFTLEFT(a, n) through OperatorRewriter.
 */
package NorbeVia;

/**
 * << to SHIFTLEFT.
 */
class ShiftLeftRewriter extends OperatorRewriter {
	ShiftLeftRewriter() {
		super("<<", "SHIFTLEFT");
	}
}
