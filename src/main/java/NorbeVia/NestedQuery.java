package NorbeVia;

/**
 * A query nested in another: a value, the list of IN, the query of EXISTS or a derived table.
 */
class NestedQuery extends FunctionContext {
	private final QueryStatement query;

	NestedQuery(QueryStatement query) {
		this.query = query;
	}

	@Override
	public Expr map(RewriteRule r) throws Exception {
		query.map(r);
		return r.apply(this);
	}

	@Override
	public String toSql(ExprFormatter f) throws Exception {
		return "(" + query.toSql(f) + ")";
	}

	/** An expression of a nested query's select list, seen from the outer query. */
	interface Inner {
	}
}
