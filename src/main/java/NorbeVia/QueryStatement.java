package NorbeVia;

/**
 * A query: a SELECT or a UNION of queries.
 */
public abstract class QueryStatement extends utb {
	QueryStatement() {
		super(null);
	}
}
