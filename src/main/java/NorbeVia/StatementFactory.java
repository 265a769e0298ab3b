package NorbeVia;

/**
 * Makes the statement requests of special kinds; Impala has none, so every statement is a DefaultStatement.
 */
public class StatementFactory {
	public static StatementRequest create(ConnectionContext context, StatementSpec spec) {
		return null;
	}
}
