package NorbeVia;

/**
 * A comparison of two expressions (=, <>, <, LIKE, IS NULL, ...).
 */
public class ComparisonCondition extends Condition {
	private Expr left;
	private final String operator;
	private Expr right;

	public ComparisonCondition(Expr left, String operator, Expr right) {
		this.left = left;
		this.operator = operator;
		this.right = right;
	}

	public Expr getLeft() {
		return left;
	}

	public String getOperator() {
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
		return f.format(left) + " " + operator + " " + f.format(right);
	}
}
