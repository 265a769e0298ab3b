package NorbeVia;

/**
 * A query: a SELECT or a UNION of queries.
 */
public abstract class QueryStatement extends StatementBody {
	/**
	 * Holds the last table of a join chain.
	 */
	TableDef from;
	Expr where;

	QueryStatement() {
		super(null);
	}

	public Expr getWhere() {
		return where;
	}

	public void setWhere(Expr where) {
		this.where = where;
	}

	/** Sets the FROM clause: a table, or the last table of a chain of joins. */
	public void setFrom(TableDef from) {
		this.from = from;
	}
}
