package NorbeVia;

/**
 * A scalar function with a numeric result.
 */
public abstract class NumericFunction extends ScalarFunction {
	protected NumericFunction(String name, int sqlType, int minArgs, int maxArgs) {
		super(name, sqlType, minArgs, maxArgs);
	}

	/** The result as a Double, or null where it is not a number. */
	protected Object toResult(double value) {
		return Double.isNaN(value) || Double.isInfinite(value) ? null : Double.valueOf(value);
	}
}
