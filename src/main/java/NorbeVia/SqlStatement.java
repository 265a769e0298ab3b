package NorbeVia;

/**
 * A statement as written and as parsed.
 */
public class SqlStatement {
	private final String sql;
	private final StatementType type;
	private final StatementBody body;

	SqlStatement(String sql, StatementType type, StatementBody body) {
		this.sql = sql;
		this.type = type;
		this.body = body;
	}

	/**
	 * Parses with the Impala dialect.
	 */
	public static SqlStatement parse(String sql) throws Exception {
		return parseWithDialect(sql, ImpalaDialect.INSTANCE);
	}

	public static SqlStatement parseWithDialect(String sql, BaseDialect dialect) throws Exception {
		return new SqlParser(sql, dialect).parseStatement();
	}

	/**
	 * The text as passed in; binding parameters changes the body, not this.
	 */
	public String getSql() {
		return sql;
	}

	public StatementType getType() {
		return type;
	}

	public StatementBody getBody() {
		return body;
	}

	public SelectStatement getSelect() {
		return body instanceof SelectStatement ? (SelectStatement) body : null;
	}

	public InsertStatement getInsert() {
		return body instanceof InsertStatement ? (InsertStatement) body : null;
	}
}
