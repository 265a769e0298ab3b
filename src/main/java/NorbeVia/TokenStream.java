/*
 * The constructor scans the whole SQL text once into a token list, skipping whitespace and both
 * comment styles, and keeps an End token at the text's length. peek, next and expect then walk
 * that list with one shared index. Once the list is used up, every read returns the End token and
 * next stops advancing. Errors from scanning and from expect come from error, which raises them as
 * parser errors.
 */
package NorbeVia;

import java.util.ArrayList;
import java.util.List;

/**
 * Splits SQL text into tokens and walks through them.
 */
public class TokenStream {
	/**
	 * All are two characters long, which the operator scan relies on by advancing exactly two.
	 */
	private static final String[] TWO_CHAR_OPERATORS = { "<=", ">=", "<>", "!=", "<<", ">>", "||", "==" };
	private final List<Token> tokens = new ArrayList<Token>();
	private final Token end;
	private int index;

	public TokenStream(String sql) throws ImpalaException {
		int i = 0;
		int n = sql.length();
		while (i < n) {
			char c = sql.charAt(i);
			int start = i;
			if (Character.isWhitespace(c)) {
				i++;
			} else if (sql.startsWith("--", i)) {
				while (i < n && sql.charAt(i) != '\n')
					i++;
			} else if (sql.startsWith("/*", i)) {
				// i becomes -1 when no closing marker exists, so the check below must come before
				// i += 2.
				i = sql.indexOf("*/", i + 2);
				if (i < 0)
					throw error("Unterminated comment at position " + start);
				i += 2;
			} else if (Character.isLetter(c) || c == '_') {
				// After the first letter or underscore, a word may also hold digits, underscores
				// and dollar signs.
				while (i < n && (Character.isLetterOrDigit(sql.charAt(i)) || sql.charAt(i) == '_' || sql.charAt(i) == '$'))
					i++;
				String word = sql.substring(start, i);
				// NULL in any case gets its own token type; every other word, keywords included,
				// stays Word.
				tokens.add(new Token(word.equalsIgnoreCase("NULL") ? TokenType.Null : TokenType.Word, word, false, start));
			} else if (Character.isDigit(c) || (c == '.' && i + 1 < n && Character.isDigit(sql.charAt(i + 1)))) {
				// Digits and dots are taken together with no count of dots, so 1.2.3 makes one
				// Number token; an exponent with an optional sign may follow.
				while (i < n && (Character.isDigit(sql.charAt(i)) || sql.charAt(i) == '.'))
					i++;
				if (i < n && (sql.charAt(i) == 'e' || sql.charAt(i) == 'E')) {
					i++;
					if (i < n && (sql.charAt(i) == '+' || sql.charAt(i) == '-'))
						i++;
					while (i < n && Character.isDigit(sql.charAt(i)))
						i++;
				}
				tokens.add(new Token(TokenType.Number, sql.substring(start, i), false, start));
			} else if (c == '\'' || c == '"' || c == '`') {
				StringBuilder text = new StringBuilder();
				i++;
				while (true) {
					if (i >= n)
						throw error("Unterminated quoted text at position " + start);
					char d = sql.charAt(i++);
					// A doubled quote stands for one quote character: 'it''s' yields it's.
					if (d == c && i < n && sql.charAt(i) == c) {
						text.append(c);
						i++;
					} else if (d == c) {
						break;
					} else if (d == '\\' && c == '\'' && i < n) {
						text.append(sql.charAt(i++));
					} else {
						text.append(d);
					}
				}
				// Single quotes give a String; double quotes and backticks give an Identifier; the
				// true flag marks the token as quoted.
				tokens.add(new Token(c == '\'' ? TokenType.String : TokenType.Identifier, text.toString(), true, start));
			} else if (c == '?') {
				i++;
				tokens.add(new Token(TokenType.Parameter, "?", false, start));
			} else {
				i++;
				// Any other character is a one-character operator unless a listed two-character
				// operator starts here: <= gives one token of length two, < alone one of length
				// one.
				for (String op : TWO_CHAR_OPERATORS)
					if (sql.startsWith(op, start))
						i = start + 2;
				tokens.add(new Token(TokenType.Operator, sql.substring(start, i), false, start));
			}
		}
		end = new Token(TokenType.End, "", false, n);
	}

	/** The next token, left in place. */
	public Token peek() {
		return index < tokens.size() ? tokens.get(index) : end;
	}

	/** The next token, consumed. */
	public Token next() {
		Token token = peek();
		// The index stops at the list's size, so repeated next calls at the end keep returning
		// End.
		if (index < tokens.size())
			index++;
		return token;
	}

	/** Consumes the next token, which must be the given word or operator. */
	public Token expect(String s) throws ImpalaException {
		Token token = peek();
		if (!token.is(s))
			throw error(StringUtil.format("Expected {0} but found {1} at position {2}",
					s, token.isEnd() ? "the end" : token.text, token.position));
		return next();
	}

	public boolean isEnd() {
		return peek().isEnd();
	}

	/** Where the next token starts. */
	public int position() {
		return peek().position;
	}

	/** A parse error to throw. */
	public ImpalaException error(String message) {
		return ErrorFactory.create("Parser", message);
	}
}
