package NorbeVia;

/**
 * Reads a user name of CREATE USER: name or name@host, either part quoted or not.
 */
class UserNameParser {
	private final TokenStream tokens;
	private String user;
	private String host;

	UserNameParser(TokenStream tokens) {
		this.tokens = tokens;
	}

	void parse() throws ImpalaException {
		user = name();
		// Only a following @ starts a host part; otherwise host stays null.
		if (tokens.peek().is("@")) {
			tokens.next();
			host = name();
		}
	}

	private String name() throws ImpalaException {
		Token token = tokens.next();
		// Any other token is taken, quoted or not. A quoted name's text comes without its quotes.
		if (token.isEnd() || token.type == TokenType.Operator)
			throw tokens.error(StringUtil.format("Expected a user name at position {0}", token.position));
		return token.text;
	}

	String getUser() {
		return user;
	}

	String getHost() {
		return host;
	}
}
