package NorbeVia;

/**
 * A comparison of two expressions (=, <>, <, LIKE, IS NULL, ...).
 */
public class ComparisonCondition extends Condition {
	private final Expr left;
	private final String operator;
	private final Expr right;

	public ComparisonCondition(Expr left, String operator, Expr right) {
		this.left = left;
		this.operator = operator;
		this.right = right;
	}

	public Expr getLeft() {
		return left;
	}

	public Expr getRight() {
		return right;
	}

	@Override
	public String toSql(ExprFormatter f) throws Exception {
		return f.format(left) + " " + operator + " " + f.format(right);
	}
}
