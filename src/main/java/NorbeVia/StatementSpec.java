/*
 * Wraps the one SqlStatement a statement request runs, fixed at construction.
 */
package NorbeVia;

/**
 * What a statement request runs.
 */
public class StatementSpec {
	private final SqlStatement statement;

	public StatementSpec(SqlStatement statement) {
		this.statement = statement;
	}

	public SqlStatement getSqlStatement() {
		return statement;
	}
}
