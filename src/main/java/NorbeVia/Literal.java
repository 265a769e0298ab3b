/*
 * Holds one SQL constant as its parsed token, which a bound parameter value can override, and
 * writes it back as SQL text.
 */
package NorbeVia;

import java.sql.Types;

/**
 * A constant: a string, a number, NULL, TRUE or FALSE, or a ? parameter.
 */
public class Literal extends FunctionContext {
	private final Token token;
	private Token bound;

	public Literal(Token token) {
		this.token = token;
	}

	public Literal(DataType dataType, String text) {
		this(new Token(dataType, text));
	}

	public String getText() {
		return getValue().text;
	}

	/** Gives a ? parameter its value. */
	void bind(Token value) {
		bound = value;
	}

	@Override
	public Token getValue() {
		// A bound value wins over the parsed token, so toSql prints a ? parameter's value once
		// bound, while getToken keeps the parsed token.
		return bound != null ? bound : token;
	}

	@Override
	public boolean hasToken() {
		return true;
	}

	@Override
	public Token getToken() {
		return token;
	}

	@Override
	public String toSql(ExprFormatter f) {
		Token token = getValue();
		String prefix = token.getTypeCode() == Types.DATE ? "DATE " : token.getTypeCode() == Types.TIMESTAMP ? "TIMESTAMP " : "";
		if (token.type == TokenType.String)
			return prefix + "'" + token.text.replace("\\", "\\\\").replace("'", "\\'") + "'";
		return token.type == TokenType.Null ? "NULL" : token.text;
	}
}
