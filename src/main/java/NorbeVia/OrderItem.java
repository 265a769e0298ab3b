/*
 * Pairs a sort expression with its direction. Ascending prints no keyword.
 */
package NorbeVia;

/**
 * An ORDER BY entry.
 */
public class OrderItem extends Expr {
	private Expr expr;
	private final boolean descending;

	public OrderItem(Expr expr, boolean descending) {
		this.expr = expr;
		this.descending = descending;
	}

	@Override
	public Expr map(RewriteRule r) throws Exception {
		// The inner expression is rewritten first, so the rule sees this item with its rewritten
		// child.
		expr = expr.map(r);
		return r.apply(this);
	}

	@Override
	public String toSql(ExprFormatter f) throws Exception {
		return f.format(expr) + (descending ? " DESC" : "");
	}
}
