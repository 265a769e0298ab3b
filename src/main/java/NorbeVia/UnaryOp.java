package NorbeVia;

/**
 * A prefix operator: -, + , ~, NOT or EXISTS; a Condition, as NOT and EXISTS make predicates. Its one
 * operand is its own, not the two of the base.
 */
public class UnaryOp extends Condition {
	private final String operator;
	private Expr operand;

	public UnaryOp(String operator, Expr operand) {
		super(null, null);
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
		boolean simple = operand instanceof Identifier || operand instanceof Literal || operand instanceof FunctionCall
				|| operand instanceof NestedQuery;
		return (operator.equalsIgnoreCase("NOT") ? "NOT " : operator) + (simple ? sql : "(" + sql + ")");
	}
}
