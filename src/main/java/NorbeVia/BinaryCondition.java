/*
 * Prints two predicates joined by AND or OR, adding only the parentheses needed to keep the
 * meaning.
 */
package NorbeVia;

/**
 * Two predicates joined by AND or OR.
 */
public class BinaryCondition extends Condition {
	private final LogicalOperator operator;

	public BinaryCondition(Expr left, LogicalOperator operator, Expr right) {
		super(left, right);
		this.operator = operator;
	}

	public LogicalOperator getOperator() {
		return operator;
	}

	@Override
	public String toSql(ExprFormatter f) throws Exception {
		return operand(f, left) + " " + operator.name().toUpperCase() + " " + operand(f, right);
	}

	/**
	 * AND binds tighter than OR, so an OR operand of an AND is wrapped: (a OR b) AND c; an AND
	 * inside an OR prints bare.
	 */
	private String operand(ExprFormatter f, Expr e) throws Exception {
		boolean weaker = operator == LogicalOperator.And && e instanceof BinaryCondition
				&& ((BinaryCondition) e).operator == LogicalOperator.Or;
		return weaker ? "(" + f.format(e) + ")" : f.format(e);
	}
}
