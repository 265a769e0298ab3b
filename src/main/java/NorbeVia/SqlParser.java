/*
 * Parses SQL text into statement trees by recursive descent over one shared TokenStream. Each
 * method consumes the tokens it recognises and leaves the next one for its caller. parseStatement
 * dispatches on the first token. query and select build SELECT and UNION trees, with FROM clauses
 * kept as left-deep join chains. The expression methods, from expr down to primary, form a
 * precedence ladder in which each level calls the next tighter one. After a statement, only an
 * optional semicolon may remain; any other leftover token is an error.
 */
package NorbeVia;

import java.sql.Types;

import java.util.ArrayList;
import java.util.List;

/**
 * Parses SELECT (with UNION and nested queries), INSERT, ALTER TABLE and CREATE USER; any other statement is kept as its text.
 */
class SqlParser {
	/**
	 * Compared case-sensitively against operator tokens; each match yields a single
	 * ComparisonCondition.
	 */
	private static final String[] COMPARISONS = { "=", "==", "<>", "!=", "<", ">", "<=", ">=" };
	/**
	 * Words that may not serve as an implicit alias, so that in SELECT a FROM t the FROM starts
	 * the clause rather than naming column a.
	 */
	private static final String[] CLAUSE_WORDS = { "FROM", "WHERE", "GROUP", "HAVING", "ORDER", "LIMIT", "OFFSET",
			"UNION", "JOIN", "INNER", "LEFT", "RIGHT", "FULL", "CROSS", "NATURAL", "ON", "AS", "AND", "OR",
			"ASC", "DESC", "VALUES", "SELECT" };
	private final String sql;
	private final BaseDialect dialect;
	private final TokenStream t;

	SqlParser(String sql, BaseDialect dialect) throws ImpalaException {
		this.sql = sql;
		this.dialect = dialect;
		this.t = new TokenStream(sql);
	}

	SqlStatement parseStatement() throws Exception {
		Token first = t.peek();
		StatementBody body;
		StatementType type;
		// A leading parenthesis is parsed as a query, so input like (SELECT 1) UNION SELECT 2 is
		// accepted.
		if (first.is("SELECT") || first.is("(")) {
			body = query();
			type = StatementType.SELECT;
		} else if (first.is("INSERT")) {
			body = insert();
			type = StatementType.INSERT;
		} else if (first.is("ALTER")) {
			t.next();
			t.expect("TABLE");
			TableDef table = tableName(false).build();
			// The action after the table name is left for the dialect to parse from the same token
			// stream.
			body = new AlterTableStatement(table, dialect.parseAlterAction(t));
			type = StatementType.ALTER;
		} else if (first.is("CREATE")) {
			t.next();
			// A CREATE that is not followed by USER is kept whole as text; the tokens after CREATE
			// are not checked.
			if (!t.peek().is("USER"))
				return new SqlStatement(sql, StatementType.OTHER, new StatementBody(sql));
			body = new CreateUserStatement(t);
			type = StatementType.CREATE_USER;
		} else {
			return new SqlStatement(sql, StatementType.OTHER, new StatementBody(sql));
		}
		// One trailing semicolon is allowed. Anything after it is an error: in SELECT 1 2, the 2
		// is neither an alias nor a clause, so it is reported here.
		if (t.peek().is(";"))
			t.next();
		if (!t.isEnd())
			throw unexpected();
		return new SqlStatement(sql, type, body);
	}

	/**
	 * Reports the peeked token, or <end>, with its position, and does not consume it.
	 */
	private ImpalaException unexpected() {
		Token token = t.peek();
		return t.error(StringUtil.format("Unknown token {0} encountered during parsing at position {1}",
				token.isEnd() ? "<end>" : token.text, token.position));
	}

	private QueryStatement query() throws Exception {
		QueryStatement left;
		if (t.peek().is("(")) {
			t.next();
			left = query();
			t.expect(")");
		} else {
			left = select();
		}
		// Unions nest to the left: A UNION B UNION C gives Union(Union(A, B), C). UNION DISTINCT
		// is treated as a plain UNION, with all false.
		while (t.peek().is("UNION")) {
			t.next();
			boolean all = t.peek().is("ALL");
			if (all)
				t.next();
			else if (t.peek().is("DISTINCT"))
				t.next();
			// A parenthesised right side goes through query, which also takes any following
			// UNIONs: A UNION (B) UNION C gives Union(A, Union(B, C)).
			left = new UnionStatement(left, t.peek().is("(") ? query() : select(), all);
		}
		return left;
	}

	private SelectStatement select() throws Exception {
		t.expect("SELECT");
		SelectStatement s = new SelectStatement();
		if (t.peek().is("DISTINCT")) {
			t.next();
			s.distinct = true;
		} else if (t.peek().is("ALL")) {
			// ALL is consumed and dropped because it is the default.
			t.next();
		}
		do {
			Expr column = expr();
			String alias = alias();
			// The alias is set through FunctionContext, the type each aliased select item is cast
			// to.
			if (alias != null)
				((FunctionContext) column).setAlias(alias);
			s.columns.add(column);
		} while (accept(","));
		if (accept("FROM")) {
			s.from = tableName(true).build();
			while (true) {
				// A comma counts as an inner join with no ON condition; when neither a comma nor a
				// join keyword follows, the FROM clause ends.
				JoinType type = accept(",") ? JoinType.INNER : joinType();
				if (type == null)
					break;
				TableDef.Builder table = tableName(true);
				Expr on = accept("ON") ? expr() : null;
				// Each new table takes the chain so far as its left side. FROM a, b JOIN c ends
				// with c, whose left is b, whose left is a.
				s.from = table.left(s.from).join(new JoinClause(type, null, on)).build();
			}
		}
		// The clauses are accepted only in the order WHERE, GROUP BY, HAVING, ORDER BY, LIMIT,
		// OFFSET; one out of order is left unread.
		if (accept("WHERE"))
			s.where = expr();
		if (accept("GROUP")) {
			t.expect("BY");
			do {
				s.groupBy.add(expr());
			} while (accept(","));
		}
		if (accept("HAVING"))
			s.having = expr();
		if (accept("ORDER")) {
			t.expect("BY");
			do {
				Expr e = expr();
				// Without ASC or DESC an item sorts ascending, with desc false.
				boolean desc = t.peek().is("DESC");
				if (desc || t.peek().is("ASC"))
					t.next();
				s.orderBy.add(new OrderItem(e, desc));
			} while (accept(","));
		}
		if (accept("LIMIT"))
			s.limit = expr();
		if (accept("OFFSET"))
			s.offset = expr();
		return s;
	}

	/**
	 * A bare JOIN is INNER. Otherwise the word must equal a JoinType constant's name, may be
	 * followed by OUTER, and must then be followed by JOIN. When nothing matches, it returns null
	 * and consumes nothing.
	 */
	private JoinType joinType() throws ImpalaException {
		Token token = t.peek();
		JoinType type = null;
		if (token.is("JOIN")) {
			type = JoinType.INNER;
		} else {
			for (JoinType candidate : JoinType.values())
				if (token.is(candidate.name()))
					type = candidate;
			if (type == null)
				return null;
			t.next();
			accept("OUTER");
		}
		t.expect("JOIN");
		return type;
	}

	/**
	 * A name after AS is required, so AS followed by anything else is an error. Without AS, an
	 * identifier, a string or a word outside CLAUSE_WORDS becomes the alias.
	 */
	private String alias() throws ImpalaException {
		boolean as = accept("AS");
		Token token = t.peek();
		boolean name = token.type == TokenType.Identifier || token.type == TokenType.String
				|| (token.type == TokenType.Word && !StringUtil.contains(CLAUSE_WORDS, token.text, true));
		if (!name) {
			if (as)
				throw unexpected();
			return null;
		}
		return t.next().text;
	}

	private TableDef.Builder tableName(boolean withAlias) throws Exception {
		// A parenthesised FROM item is a derived table with no name, built from the nested query
		// and its alias.
		if (withAlias && accept("("))
			return TableDef.named(null).query(nested()).alias(alias());
		List<String> parts = new ArrayList<String>();
		parts.add(name());
		while (accept("."))
			parts.add(name());
		// Names are padded with nulls at the front to catalog, schema and table: t becomes null,
		// null, t, and s.t becomes null, s, t.
		while (parts.size() < 3)
			parts.add(0, null);
		TableDef.Builder b = TableDef.builder(parts.get(0), parts.get(1), parts.get(2));
		return b.alias(withAlias ? alias() : null);
	}

	private String name() throws ImpalaException {
		Token token = t.peek();
		// Only word and identifier tokens can be names; the token is consumed on success.
		if (token.type != TokenType.Word && token.type != TokenType.Identifier)
			throw unexpected();
		return t.next().text;
	}

	private StatementBody insert() throws Exception {
		t.expect("INSERT");
		t.expect("INTO");
		TableDef table = tableName(false).build();
		InsertStatement s = new InsertStatement(new InsertTarget(table.getCatalog(), table.getSchema(), table.getName()));
		List<String> names = new ArrayList<String>();
		if (accept("(")) {
			do {
				names.add(name());
			} while (accept(","));
			t.expect(")");
		}
		if (t.peek().is("SELECT")) {
			s.query = query();
		} else {
			t.expect("VALUES");
			do {
				t.expect("(");
				s.getRows().add(list().toArray(new Expr[0]));
			} while (accept(","));
		}
		// Columns get values only when there is exactly one row with as many values as names.
		// INSERT INTO t (a, b) VALUES (1, 2) gives a=1 and b=2; two rows or a SELECT leave the
		// values null.
		for (String name : names) {
			Expr value = s.getRows().size() == 1 && s.getRows().get(0).length == names.size() ? s.getRows().get(0)[names.indexOf(name)] : null;
			s.getColumns().add(new ColumnValue(name, value));
		}
		// Once the values are held by the columns, the row list is cleared so they are not held
		// twice.
		if (!names.isEmpty() && s.getColumns().get(0).getExpression() != null)
			s.getRows().clear();
		return s;
	}

	/**
	 * Consumes the next token only when it matches the word.
	 */
	private boolean accept(String word) {
		if (!t.peek().is(word))
			return false;
		t.next();
		return true;
	}

	// Expressions, from the loosest binding to the tightest.

	Expr expr() throws Exception {
		// OR binds loosest and is left-associative: a OR b OR c gives Or(Or(a, b), c).
		Expr left = and();
		while (accept("OR"))
			left = new BinaryCondition(left, LogicalOperator.Or, and());
		return left;
	}

	private Expr and() throws Exception {
		Expr left = not();
		while (accept("AND"))
			left = new BinaryCondition(left, LogicalOperator.And, not());
		return left;
	}

	private Expr not() throws Exception {
		// NOT is recursive, so NOT NOT x nests twice.
		if (accept("NOT"))
			return new UnaryOp("NOT", not());
		return comparison();
	}

	/**
	 * At most one comparison is read, so in a = b = c the second = is left for the caller, and at
	 * statement level it ends in an unknown-token error.
	 */
	private Expr comparison() throws Exception {
		Expr left = arithmetic(1);
		Token token = t.peek();
		if (token.type == TokenType.Operator && StringUtil.contains(COMPARISONS, token.text, false)) {
			t.next();
			return new ComparisonCondition(left, token.text, arithmetic(1));
		}
		if (accept("IS")) {
			String op = accept("NOT") ? "IS NOT" : "IS";
			t.expect("NULL");
			return new ComparisonCondition(left, op, new Literal(new Token(DataType.NULL, "NULL")));
		}
		// The NOT taken here must be followed by LIKE, IN or BETWEEN, or it throws below.
		boolean not = accept("NOT");
		if (accept("LIKE"))
			return new ComparisonCondition(left, not ? "NOT LIKE" : "LIKE", arithmetic(1));
		if (accept("IN")) {
			t.expect("(");
			// A list of values in IN is held as a FunctionCall with an empty name; a subquery is
			// held as a nested query.
			return new ComparisonCondition(left, not ? "NOT IN" : "IN", t.peek().is("SELECT") ? nested() : new FunctionCall("", list()));
		}
		if (accept("BETWEEN")) {
			Expr low = arithmetic(1);
			t.expect("AND");
			// the two bounds are held AND-ed, as they print
			return new ComparisonCondition(left, not ? "NOT BETWEEN" : "BETWEEN", new BinaryCondition(low, LogicalOperator.And, arithmetic(1)));
		}
		if (not)
			throw unexpected();
		return left;
	}

	/**
	 * Levels 1 to 6 rise in binding strength, and each level combines operands parsed at the next
	 * level. Operators of one level group to the left: a - b - c gives (a - b) - c.
	 */
	private Expr arithmetic(int precedence) throws Exception {
		if (precedence > 6)
			return unary();
		Expr left = arithmetic(precedence + 1);
		while (true) {
			Operator op = Operator.of(t.peek());
			if (op == null || op.precedence != precedence)
				return left;
			t.next();
			left = new BinaryOp(op, left, arithmetic(precedence + 1));
		}
	}

	private Expr unary() throws Exception {
		Token token = t.peek();
		if (token.is("-") || token.is("+") || token.is("~")) {
			t.next();
			if (token.is("-") && t.peek().type == TokenType.Number)
				return new Literal(new Token(TokenType.Number, "-" + t.peek().text, false, t.next().position));
			return new UnaryOp(token.text, unary());
		}
		return primary();
	}

	private Expr primary() throws Exception {
		// The token is consumed before the switch, so the error below reports a token that has
		// already been read.
		Token token = t.next();
		switch (token.type) {
		case Number:
		case String:
		case Parameter:
			return new Literal(token);
		case Identifier:
			return column(token.text);
		case Null:
			return new Literal(token);
		case Word:
			if (token.is("TRUE") || token.is("FALSE"))
				return new Literal(token);
			// DATE or TIMESTAMP followed by a string becomes a string literal tagged with the
			// matching java.sql.Types code.
			if ((token.is("DATE") || token.is("TIMESTAMP")) && t.peek().type == TokenType.String) {
				Token value = t.next();
				return new Literal(new Token(TokenType.String, value.text, true, value.position,
						token.is("DATE") ? Types.DATE : Types.TIMESTAMP));
			}
			if (token.is("INTERVAL"))
				return interval();
			if (token.is("CASE"))
				return caseExpr();
			if (token.is("EXISTS")) {
				t.expect("(");
				return new UnaryOp("EXISTS", nested());
			}
			// A word directly followed by a parenthesis is a function call, and CAST gets its own
			// parser.
			if (t.peek().is("("))
				return token.is("CAST") ? cast() : call(token.text);
			return column(token.text);
		default:
			// A bare * becomes an identifier, as in SELECT *.
			if (token.is("*"))
				return new Identifier("*");
			// A parenthesis holds either a subquery or a grouped expression that must close with a
			// parenthesis.
			if (token.is("(")) {
				if (t.peek().is("SELECT"))
					return nested();
				Expr e = expr();
				t.expect(")");
				return e;
			}
			throw t.error(StringUtil.format("Unknown token {0} encountered during parsing at position {1}",
					token.isEnd() ? "<end>" : token.text, token.position));
		}
	}

	private Expr column(String first) throws ImpalaException {
		StringBuilder qualifier = null;
		String name = first;
		while (accept(".")) {
			// All parts but the last form the qualifier: s.t.c gives qualifier s.t and name c, and
			// t.* gives qualifier t and name *.
			qualifier = qualifier == null ? new StringBuilder(name) : qualifier.append(".").append(name);
			name = t.peek().is("*") ? t.next().text : name();
		}
		return qualifier == null ? new Identifier(name) : new ColumnRef(qualifier.toString(), name);
	}

	private Expr call(String name) throws Exception {
		t.expect("(");
		// An empty argument list, as in f(), is read as an empty ExprList.
		return new FunctionCall(name, accept(")") ? new ExprList<Expr>() : list());
	}

	/** The expressions up to ), the ( already read. */
	private ExprList<Expr> list() throws Exception {
		ExprList<Expr> items = new ExprList<Expr>();
		do {
			items.add(expr());
		} while (accept(","));
		t.expect(")");
		return items;
	}

	/** A query up to ), the ( already read. */
	private NestedQuery nested() throws Exception {
		NestedQuery query = new NestedQuery(query());
		t.expect(")");
		return query;
	}

	/** CASE [operand] WHEN v THEN r ... [ELSE v] END, the CASE already read. */
	private Expr caseExpr() throws Exception {
		// The operand is present only when the next token is not WHEN. The pairs are stored flat,
		// as when1, then1, when2, then2, with at least one WHEN.
		Expr operand = t.peek().is("WHEN") ? null : expr();
		ExprList<Expr> whenThen = new ExprList<Expr>();
		do {
			t.expect("WHEN");
			whenThen.add(expr());
			t.expect("THEN");
			whenThen.add(expr());
		} while (t.peek().is("WHEN"));
		Expr otherwise = accept("ELSE") ? expr() : null;
		t.expect("END");
		return new CaseExpr(operand, whenThen, otherwise);
	}

	/** CAST(x AS type[(length[, scale])] [FORMAT 'f']); with FORMAT it has five arguments. */
	private Expr cast() throws Exception {
		t.expect("(");
		ExprList<Expr> args = new ExprList<Expr>();
		args.add(expr());
		t.expect("AS");
		String type = name().toUpperCase();
		String length = null, scale = null;
		if (accept("(")) {
			// The length and scale are taken as raw token text without further checks.
			length = t.next().text;
			if (accept(","))
				scale = t.next().text;
			t.expect(")");
		}
		// With FORMAT, the arguments are value, type, length or NULL, scale or NULL, and the
		// format read as one primary term. Without FORMAT, they are the value and the type text
		// from DialectHelper.
		if (accept("FORMAT")) {
			args.add(new Literal(DataType.STRING, type));
			args.add(length == null ? new Literal(DataType.NULL, "NULL") : new Literal(DataType.NUMBER, length));
			args.add(scale == null ? new Literal(DataType.NULL, "NULL") : new Literal(DataType.NUMBER, scale));
			args.add(primary());
		} else {
			args.add(new Literal(DataType.STRING, DialectHelper.formatDataType(type, length, scale)));
		}
		t.expect(")");
		return new FunctionCall("CAST", args);
	}

	private Expr interval() throws Exception {
		// A leading minus sets positive to false, and the value is then read as a unary term.
		boolean positive = !accept("-");
		Expr value = unary();
		return new IntervalExpr(positive, value, intervalUnit(), null);
	}

	private IntervalSpec intervalUnit() throws ImpalaException {
		Token token = t.next();
		String unit = token.text.toUpperCase();
		// The unit is upper-cased and matches a DateUnit name or that name plus S.
		for (DateUnit u : DateUnit.values())
			if (unit.equals(u.name()) || unit.equals(u.name() + "S"))
				return new IntervalSpec(u, new Token[] { token });
		throw t.error(StringUtil.format("Unknown interval unit {0} at position {1}", token.text, token.position));
	}
}
