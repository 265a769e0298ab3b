package NorbeVia;

/**
 * Prints a statement as SQL.
 */
public abstract class StatementFormatter {
	protected utb statement;

	public void setStatement(utb statement) {
		this.statement = statement;
	}

	public abstract String toSql() throws Exception;
}
