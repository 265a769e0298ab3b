package NorbeVia;

/**
 * A SQL dialect: how statements are printed and how the parts that differ are parsed.
 */
public abstract class BaseDialect {
	/** Prints an expression; a dialect overrides this for the expressions it writes its own way. */
	public String toSql(Expr expr) throws Exception {
		return expr.toSql(ExprFormatter.of(this));
	}

	public abstract IdentifierQuote getIdentifierQuote();

	public String alterTableSql(AlterAction act) throws Exception {
		throw ErrorFactory.wrap(new UnsupportedException("The ALTER TABLE action is not supported."));
	}

	public AlterAction parseAlterAction(TokenStream t) throws Exception {
		throw t.error(StringUtil.format("Unknown token {0} encountered during parsing at position {1}",
				t.peek().text, t.position()));
	}

	public abstract ColumnDef parseColumnDef(TokenStream t) throws Exception;

	public abstract String formatIdentifier(Token t) throws Exception;

	public abstract String formatColumnDef(ColumnDef f) throws Exception;

	public abstract String formatLimitOffset(Expr limit, Expr offset) throws Exception;
}
