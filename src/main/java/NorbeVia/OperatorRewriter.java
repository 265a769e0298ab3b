/*
 * Replaces a matching binary operator with a two-argument call, or a matching unary operator with
 * a one-argument call. The call is named by function and keeps the expression's alias, so a << 2
 * becomes SHIFTLEFT(a, 2). Any other expression goes to BaseFunction's rewrite.
 */
package NorbeVia;

/**
 * Rewrites a bitwise or shift operator into the Impala function that does it.
 */
abstract class OperatorRewriter extends BaseFunction {
	private final String symbol;
	private final String function;

	protected OperatorRewriter(String symbol, String function) {
		this.symbol = symbol;
		this.function = function;
	}

	@Override
	public Expr rewrite(FunctionContext fc) throws Exception {
		ExprList<Expr> args = new ExprList<Expr>();
		if (fc instanceof BinaryOp && ((BinaryOp) fc).getOperator().symbol.equals(symbol)) {
			args.add(((BinaryOp) fc).getLeft());
			args.add(((BinaryOp) fc).getRight());
		} else if (fc instanceof UnaryOp && ((UnaryOp) fc).getOperator().equals(symbol)) {
			args.add(((UnaryOp) fc).getOperand());
		} else {
			return super.rewrite(fc);
		}
		return new FunctionCall(function, fc.getAlias(), args);
	}
}
