package NorbeVia;

/**
 * The body of a parsed statement; a statement of a kind that is not parsed further keeps its text.
 */
class StatementBody {
	private final String text;

	StatementBody(String text) {
		this.text = text;
	}

	/** Runs a prepared object; a statement kept as text does nothing. */
	public void execute(PreparedObject preparedStatement) throws Exception {
	}

	/** The table an INSERT writes to; null for other statements. */
	public InsertTarget getTarget() {
		return null;
	}

	/** The columns of an INSERT, each with its value; none for other statements. */
	public ExprList getColumns() {
		return new ExprList();
	}

	/** Puts in place of each expression of the statement what the rule gives for it. */
	public void map(RewriteRule r) throws Exception {
	}

	/**
	 * Gives back the kept text as it was read; the formatter is not used, so a statement kept as
	 * text prints unchanged.
	 */
	public String toSql(ExprFormatter f) throws Exception {
		return text;
	}
}
