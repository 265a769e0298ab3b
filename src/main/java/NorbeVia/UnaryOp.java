package NorbeVia;

/**
 * A prefix operator: -, + , ~ or NOT.
 */
public class UnaryOp extends FunctionContext {
	private final String operator;
	private final Expr operand;

	public UnaryOp(String operator, Expr operand) {
		this.operator = operator;
		this.operand = operand;
	}

	@Override
	public String toSql(ExprFormatter f) throws Exception {
		String sql = f.format(operand);
		boolean simple = operand instanceof Identifier || operand instanceof Literal || operand instanceof FunctionCall;
		return (operator.equalsIgnoreCase("NOT") ? "NOT " : operator) + (simple ? sql : "(" + sql + ")");
	}
}
