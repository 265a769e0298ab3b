package NorbeVia;

/**
 * A function the connector knows: its name, SQL result type (java.sql.Types) and the number of
 * arguments it takes.
 */
public class FunctionDefinition {
	protected final String name;
	protected final int sqlType;
	protected final int minArgs;
	protected final int maxArgs;

	public FunctionDefinition(String name, int sqlType, int minArgs, int maxArgs) {
		this.name = name;
		this.sqlType = sqlType;
		this.minArgs = minArgs;
		this.maxArgs = maxArgs;
	}

	public String getName() {
		return name;
	}

	protected void checkArgs(Object[] args) throws ImpalaException {
		int count = args == null ? 0 : args.length;
		if (count < minArgs || count > maxArgs) {
			throw ErrorFactory.create("Function", "Function {0} takes {1} to {2} arguments, not {3}.",
					name, minArgs, maxArgs, count);
		}
	}

	protected boolean isNull(Object value) {
		return value == null;
	}
}
