package NorbeVia;

/**
 * A prefix operator: -, + , ~ or NOT.
 */
public class UnaryOp extends FunctionContext {
	private final String operator;
	private Expr operand;

	public UnaryOp(String operator, Expr operand) {
		this.operator = operator;
		this.operand = operand;
	}

	public String getOperator() {
		return operator;
	}

	public Expr getOperand() {
		return operand;
	}

	@Override
	public Expr map(RewriteRule r) throws Exception {
		operand = operand.map(r);
		return r.apply(this);
	}

	@Override
	public String toSql(ExprFormatter f) throws Exception {
		String sql = f.format(operand);
		boolean simple = operand instanceof Identifier || operand instanceof Literal || operand instanceof FunctionCall;
		return (operator.equalsIgnoreCase("NOT") ? "NOT " : operator) + (simple ? sql : "(" + sql + ")");
	}
}
