/*
 * Prints a comparison as left operand, the operator text as given, then right, with no
 * parentheses.
 */
package NorbeVia;

/**
 * A comparison of two expressions (=, <>, <, LIKE, IS NULL, ...).
 */
public class ComparisonCondition extends Condition {
	private final String operator;

	public ComparisonCondition(Expr left, String operator, Expr right) {
		super(left, right);
		this.operator = operator;
	}

	public String getOperator() {
		return operator;
	}

	@Override
	public String toSql(ExprFormatter f) throws Exception {
		return f.format(left) + " " + operator + " " + f.format(right);
	}
}
