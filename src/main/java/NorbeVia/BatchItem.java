package NorbeVia;

/**
 * A statement of a batch with its parameters.
 */
class BatchItem {
	final SqlStatement statement;
	final QueryParameters params;

	BatchItem(SqlStatement statement, QueryParameters params) {
		this.statement = statement;
		this.params = params;
	}
}
