/*
 * Joins two queries with UNION, or UNION ALL when all is set.
 */
package NorbeVia;

/**
 * Two queries joined by UNION or UNION ALL.
 */
public class UnionStatement extends QueryStatement {
	private final QueryStatement left;
	private final QueryStatement right;
	private final boolean all;

	public UnionStatement(QueryStatement left, QueryStatement right, boolean all) {
		this.left = left;
		this.right = right;
		this.all = all;
	}

	public QueryStatement getLeft() {
		return left;
	}

	public QueryStatement getRight() {
		return right;
	}

	@Override
	public void map(RewriteRule r) throws Exception {
		// Rewrites both sides in place; the union itself is never passed to the rule.
		left.map(r);
		right.map(r);
	}

	@Override
	public String toSql(ExprFormatter f) throws Exception {
		// No parentheses are added, so a union nested on the left renders flat, as A UNION B UNION
		// ALL C.
		return left.toSql(f) + (all ? " UNION ALL " : " UNION ") + right.toSql(f);
	}
}
