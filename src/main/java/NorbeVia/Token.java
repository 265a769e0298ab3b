package NorbeVia;

/**
 * One token of SQL text: its kind, its text (a string literal or quoted
 * identifier without its quotes), and where it starts.
 */
public class Token {
	public final TokenType type;
	public final String text;
	public final boolean quoted;
	public final int position;

	Token(TokenType type, String text, boolean quoted, int position) {
		this.type = type;
		this.text = text;
		this.quoted = quoted;
		this.position = position;
	}

	/** A literal token of the given data type. */
	public Token(DataType dataType, String text) {
		this(dataType == DataType.STRING ? TokenType.String : dataType == DataType.NUMBER ? TokenType.Number
				: dataType == DataType.NULL ? TokenType.Null : TokenType.Word, text, false, -1);
	}

	/** True for an unquoted word or operator with this text, in any case. */
	public boolean is(String s) {
		return (type == TokenType.Word || type == TokenType.Operator || type == TokenType.Parameter || type == TokenType.Null)
				&& text.equalsIgnoreCase(s);
	}

	/** True past the end of the text. */
	public boolean isEnd() {
		return type == TokenType.End;
	}

	public boolean isNull() {
		return isEnd() || type == TokenType.Null;
	}

	public String asString(String defaultValue) {
		return isNull() ? defaultValue : text;
	}
}
