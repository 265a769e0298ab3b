package NorbeVia;

/**
 * Two predicates joined by AND or OR.
 */
public class BinaryCondition extends Condition {
	private Expr left;
	private final LogicalOperator operator;
	private Expr right;

	public BinaryCondition(Expr left, LogicalOperator operator, Expr right) {
		this.left = left;
		this.operator = operator;
		this.right = right;
	}

	public Expr getLeft() {
		return left;
	}

	public LogicalOperator getOperator() {
		return operator;
	}

	public Expr getRight() {
		return right;
	}

	@Override
	public Expr map(RewriteRule r) throws Exception {
		left = left.map(r);
		right = right.map(r);
		return r.apply(this);
	}

	@Override
	public String toSql(ExprFormatter f) throws Exception {
		return operand(f, left) + " " + operator.name().toUpperCase() + " " + operand(f, right);
	}

	private String operand(ExprFormatter f, Expr e) throws Exception {
		boolean weaker = operator == LogicalOperator.And && e instanceof BinaryCondition
				&& ((BinaryCondition) e).operator == LogicalOperator.Or;
		return weaker ? "(" + f.format(e) + ")" : f.format(e);
	}
}
