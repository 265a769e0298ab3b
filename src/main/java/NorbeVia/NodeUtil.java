package NorbeVia;

class NodeUtil {
	/** A parameter, whose value is a symbol of the context; a constant takes its value from its token. */
	static boolean isLiteral(Expr expr) {
		// True only for a Literal whose token type is Parameter.
		return expr instanceof Literal && expr.getToken().type == TokenType.Parameter;
	}
}
