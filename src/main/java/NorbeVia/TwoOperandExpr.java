/*
 * Base for expressions with a left and a right operand; map rewrites both operands in place, left
 * first, then hands this node to the rule.
 */
package NorbeVia;

/**
 * An expression of two operands.
 */
public abstract class TwoOperandExpr extends FunctionContext {
	protected Expr left;
	protected Expr right;

	protected TwoOperandExpr(Expr left, Expr right) {
		this.left = left;
		this.right = right;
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
}
