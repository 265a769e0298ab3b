package NorbeVia;

/**
 * An expression of a parsed statement.
 */
public abstract class Expr {
	private static final Token NO_VALUE = new Token(TokenType.End, "", false, -1);

	/** The literal value, or an empty token for an expression that is not a literal. */
	public Token getValue() {
		return NO_VALUE;
	}

	public boolean hasToken() {
		return false;
	}

	public Token getToken() {
		return null;
	}

	/** Maps the nested expressions first, then gives what the rule makes of this one. */
	public Expr map(RewriteRule r) throws Exception {
		return r.apply(this);
	}

	/** Prints the expression; nested expressions go back through the formatter. */
	public abstract String toSql(ExprFormatter f) throws Exception;
}
