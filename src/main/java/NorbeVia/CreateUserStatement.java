package NorbeVia;

/****
 * This class contains the functionality and properties of a
 * 'CREATE USER' statement.
 *
 ****/
final class CreateUserStatement extends StatementBody {
	// Class Properties
	private boolean ifNotExists = false;
	private String userName;
	private String host;
	private String password;

	/****
	 * Initializes a new instance of a 'create user' statement.
	 *
	 * @param tokenIterator
	 *                token iterator used to parse the statement
	 ****/
	public CreateUserStatement(TokenStream tokenIterator)
			throws Exception {
		// Invoke the base constructor
		super(null);

		// Parse the optional IF NOT EXISTS clause
		tokenIterator.expect("USER");
		// Peeked, not consumed: without IF this same token begins the user name.
		Token token = tokenIterator.peek();
		if (token.is("IF")) {
			tokenIterator.next();
			tokenIterator.expect("NOT");
			tokenIterator.expect("EXISTS");

			// Advance
			token = tokenIterator.peek();
			this.ifNotExists = true;
		}
		// A statement that ends here has no user name, so it is rejected with the current
		// position.
		if (token.isEnd()) {
			throw tokenIterator.error(StringUtil
					.format("Unknown token {0} encountered during parsing at position {1}",
							new Object[] {
									token.text,
									Integer.valueOf(tokenIterator
											.position()) }));
		}
		// parse the user name
		UserNameParser unParser = new UserNameParser(tokenIterator);
		unParser.parse();

		this.userName = unParser.getUser();
		this.host = unParser.getHost();

		tokenIterator.expect("IDENTIFIED");
		tokenIterator.expect("BY");
		// The next token's text becomes the password whatever kind of token it is.
		this.password = tokenIterator.next().text;
	}

	/****
	 * Initializes a new instance of a 'create user' statement.
	 ****/
	public CreateUserStatement() {
		// Invoke the base constructor
		super(null);
	}

	/****
	 * Returns the user name.
	 *
	 * @return The user name the statement creates.
	 ****/
	public String getUserName() {
		return userName;
	}

	/****
	 * Returns if the IF NOT EXISTS option was used.
	 *
	 * @return True if the IF NOT EXISTS option was used; false otherwise.
	 ****/
	public boolean isIfNotExists() {
		return ifNotExists;
	}

	/****
	 * Executes a prepared object; nothing is done for this statement.
	 *
	 * @param preparedStatement
	 *                Prepared object to run.
	 ****/
	@Override
	public void execute(PreparedObject preparedStatement)
			throws Exception {
		return;
	}

	/****
	 * Returns a cloned object.
	 *
	 * @return a cloned statement object
	 ****/
	@Override
	public Object clone() {

		// Uses the parameterless constructor so no tokens are parsed for the copy.
		CreateUserStatement s = new CreateUserStatement();
		s.userName = this.userName;
		s.password = this.password;
		s.ifNotExists = this.ifNotExists;

		return s;
	}
}
