/*
 * Lists the arithmetic, bitwise and concatenation operators with their binding strength. For
 * example, MULTIPLY at 6 binds tighter than PLUS at 5.
 */
package NorbeVia;

/**
 * An arithmetic or bitwise operator, with its precedence (higher binds tighter).
 */
public enum Operator {
	BIT_OR("|", 1), BIT_XOR("^", 2), BIT_AND("&", 3), SHIFT_LEFT("<<", 4), SHIFT_RIGHT(">>", 4),
	PLUS("+", 5), MINUS("-", 5), CONCAT("||", 5), MULTIPLY("*", 6), DIVIDE("/", 6), MOD("%", 6);

	final String symbol;
	final int precedence;

	Operator(String symbol, int precedence) {
		this.symbol = symbol;
		this.precedence = precedence;
	}

	/**
	 * Gives null for any token that is not an operator or has no matching symbol.
	 */
	static Operator of(Token token) {
		for (Operator op : values())
			if (token.type == TokenType.Operator && token.text.equals(op.symbol))
				return op;
		return null;
	}
}
