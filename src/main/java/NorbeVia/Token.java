package NorbeVia;

import java.math.BigDecimal;
import java.sql.Types;

/**
 * One token of SQL text: its kind, its text (a string literal or quoted
 * identifier without its quotes), and where it starts.
 */
public class Token {
	public final TokenType type;
	public final String text;
	public final boolean quoted;
	public final int position;
	private final int typeCode;

	Token(TokenType type, String text, boolean quoted, int position) {
		// The type code comes from the token kind: VARCHAR for strings, NUMERIC for numbers, NULL
		// for NULL and OTHER for the rest.
		this(type, text, quoted, position, codeOf(type));
	}

	Token(TokenType type, String text, boolean quoted, int position, int typeCode) {
		this.type = type;
		this.text = text;
		this.quoted = quoted;
		this.position = position;
		this.typeCode = typeCode;
	}

	/** A literal token of the given data type. */
	public Token(DataType dataType, String text) {
		this(dataType, text, null);
	}

	/** A literal token of the given data type and java.sql.Types code; a null code takes the type's own. */
	public Token(DataType dataType, String text, Integer typeCode) {
		// Position -1 marks a literal not read from text. DATETIME becomes a String token, so
		// without the TIMESTAMP code here getDataType would give STRING.
		this(typeOf(dataType), text, false, -1, typeCode != null ? typeCode
				: dataType == DataType.DATETIME ? Types.TIMESTAMP : codeOf(typeOf(dataType)));
	}

	private static TokenType typeOf(DataType dataType) {
		return dataType == DataType.STRING || dataType == DataType.DATETIME ? TokenType.String
				: dataType == DataType.NUMBER ? TokenType.Number
				: dataType == DataType.NULL ? TokenType.Null : TokenType.Word;
	}

	private static int codeOf(TokenType type) {
		return type == TokenType.String ? Types.VARCHAR : type == TokenType.Number ? Types.NUMERIC
				: type == TokenType.Null ? Types.NULL : Types.OTHER;
	}

	/** True for an unquoted word or operator with this text, in any case. */
	public boolean is(String s) {
		// Parameter and Null tokens match too, so is("NULL") holds for the NULL keyword. String
		// and Identifier tokens never match.
		return (type == TokenType.Word || type == TokenType.Operator || type == TokenType.Parameter || type == TokenType.Null)
				&& text.equalsIgnoreCase(s);
	}

	/** True past the end of the text. */
	public boolean isEnd() {
		return type == TokenType.End;
	}

	public boolean isNull() {
		// The end token counts as null, so the as... defaults apply past the end of the text.
		return isEnd() || type == TokenType.Null;
	}

	public String asString(String defaultValue) {
		return isNull() ? defaultValue : text;
	}

	public int asInt(int defaultValue) {
		// The text is trimmed first, so " 12 " gives 12. Text that doesn't parse gives the
		// default, and so does a value beyond the int range.
		try {
			return Integer.parseInt(text.trim());
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	/** The data type of a literal: typed DATE and TIMESTAMP strings are DATETIME, TRUE and FALSE BOOLEAN. */
	public DataType getDataType() {
		// This is checked before the token kind, because a DATE or TIMESTAMP literal is a String
		// token.
		if (typeCode == Types.DATE || typeCode == Types.TIMESTAMP)
			return DataType.DATETIME;
		if (type == TokenType.String)
			return DataType.STRING;
		if (type == TokenType.Number)
			return DataType.NUMBER;
		if (type == TokenType.Null)
			return DataType.NULL;
		return is("TRUE") || is("FALSE") ? DataType.BOOLEAN : null;
	}

	/** The literal's text; null for NULL. */
	public Object getValue() {
		return isNull() ? null : text;
	}

	public boolean asBoolean(boolean defaultValue) {
		// TRUE gives true and FALSE gives false whatever the default is; any other token gives the
		// default.
		return is("TRUE") || (!is("FALSE") && defaultValue);
	}

	public BigDecimal asNumber(BigDecimal defaultValue) {
		try {
			// A string literal such as '1.5' parses here as well; bad text gives the default.
			return new BigDecimal(text.trim());
		} catch (RuntimeException e) {
			return defaultValue;
		}
	}

	public DateTime asDateTime(DateTime defaultValue) {
		try {
			return DateTime.parse(text);
		} catch (RuntimeException e) {
			return defaultValue;
		}
	}

	/** The java.sql.Types code of a literal; DATE '...' and TIMESTAMP '...' give DATE and TIMESTAMP. */
	public int getTypeCode() {
		return typeCode;
	}
}
