package NorbeVia;

/**
 * Prints a statement as SQL.
 */
public abstract class StatementFormatter {
	protected StatementBody statement;

	public void setStatement(StatementBody statement) {
		this.statement = statement;
	}

	/**
	 * Prints the statement last passed to setStatement.
	 */
	public abstract String toSql() throws Exception;
}
