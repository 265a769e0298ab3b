package NorbeVia;

/**
 * A name: a column or a keyword argument such as a date unit.
 */
public class Identifier extends FunctionContext {
	private final String name;

	public Identifier(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/** A column has no expression: its value comes from a row. */
	@Override
	public Expr getExpression() {
		return null;
	}

	@Override
	public String getColumnName() {
		return name;
	}

	@Override
	public String toSql(ExprFormatter f) {
		return f.quote(name);
	}
}
