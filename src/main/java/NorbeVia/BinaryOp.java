/*
 * Prints an arithmetic or bitwise operation, wrapping an operand in parentheses when its
 * operator's precedence would otherwise change the grouping.
 */
package NorbeVia;

/**
 * An arithmetic or bitwise operation on two operands.
 */
public class BinaryOp extends TwoOperandExpr {
	private final Operator operator;

	public BinaryOp(Operator operator, Expr left, Expr right) {
		super(left, right);
		this.operator = operator;
	}

	public Operator getOperator() {
		return operator;
	}

	@Override
	public String toSql(ExprFormatter f) throws Exception {
		return operand(f, left, false) + " " + operator.symbol + " " + operand(f, right, true);
	}

	/**
	 * A lower-precedence operand is wrapped on either side; an equal one only on the right, so a -
	 * (b - c) keeps its parentheses while (a - b) - c prints as a - b - c.
	 */
	private String operand(ExprFormatter f, Expr e, boolean right) throws Exception {
		String sql = f.format(e);
		if (e instanceof BinaryOp) {
			int p = ((BinaryOp) e).operator.precedence;
			if (p < operator.precedence || (right && p == operator.precedence))
				return "(" + sql + ")";
		}
		return sql;
	}
}
