package NorbeVia;

/**
 * An arithmetic or bitwise operation on two operands.
 */
public class BinaryOp extends FunctionContext {
	private final Operator operator;
	private Expr left;
	private Expr right;

	public BinaryOp(Operator operator, Expr left, Expr right) {
		this.operator = operator;
		this.left = left;
		this.right = right;
	}

	public Operator getOperator() {
		return operator;
	}

	public Expr getLeft() {
		return left;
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
		return operand(f, left, false) + " " + operator.symbol + " " + operand(f, right, true);
	}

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
