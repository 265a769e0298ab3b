package NorbeVia;

/**
 * A call of a function; CAST(x AS type) is held as CAST with the type name as a second argument, and
 * the list of IN as a call without a name.
 */
public class FunctionCall extends FunctionContext {
	private final String name;
	private final ExprList<Expr> arguments;

	public FunctionCall(String name, ExprList arguments) {
		this.name = name;
		this.arguments = arguments;
	}

	public FunctionCall(String name, String alias, ExprList arguments) {
		this(name, arguments);
		setAlias(alias);
	}

	public String getName() {
		return name;
	}

	public ExprList<Expr> getArguments() {
		return arguments;
	}

	@Override
	public Expr map(RewriteRule r) throws Exception {
		SelectStatement.mapAll(arguments, r);
		return r.apply(this);
	}

	@Override
	public String toSql(ExprFormatter f) throws Exception {
		StringBuilder s = new StringBuilder(name).append("(");
		if (name.equalsIgnoreCase("CAST") && arguments.size() >= 2)
			return s.append(f.format(arguments.get(0))).append(" AS ")
					.append(arguments.get(1).getValue().asString("")).append(")").toString();
		return s.append(f.formatList(arguments)).append(")").toString();
	}
}
