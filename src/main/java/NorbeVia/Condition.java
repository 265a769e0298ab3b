package NorbeVia;

/**
 * A predicate of two operands.
 */
public abstract class Condition extends TwoOperandExpr {
	protected Condition(Expr left, Expr right) {
		super(left, right);
	}
}
