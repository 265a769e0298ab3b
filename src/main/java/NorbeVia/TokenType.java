package NorbeVia;

/**
 * The lexical kind of a token; Null is the NULL keyword, End the token past the end of the text.
 */
public enum TokenType {
	/**
	 * Token.is matches only the Word, Operator, Parameter and Null kinds.
	 */
	Word, Identifier, String, Number, Operator, Parameter, Null, End
}
