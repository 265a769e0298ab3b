/*
 * A function whose evaluate computes a result from already evaluated argument values.
 */
package NorbeVia;

/**
 * A function the connector evaluates itself.
 */
public abstract class ScalarFunction extends FunctionDefinition {
	protected ScalarFunction(String name, int sqlType, int minArgs, int maxArgs) {
		super(name, sqlType, minArgs, maxArgs);
	}

	public abstract Object evaluate(EvalContext context, Object[] args) throws Exception;
}
