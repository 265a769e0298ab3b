/*
 * Static conversions from an argument object to long, int, double or boolean. Each returns the
 * default for null and raises a Convert error through ErrorFactory on text it cannot read.
 */
package NorbeVia;

/**
 * Converts argument values; null gives the default, a value that can't be converted throws.
 */
public class ValueConverter {
	public static long toLong(Object value, long defaultValue) throws ImpalaException {
		if (value == null)
			return defaultValue;
		// A Number is truncated by longValue with no range check, so 2.9 gives 2.
		if (value instanceof Number)
			return ((Number) value).longValue();
		if (value instanceof Boolean)
			return ((Boolean) value) ? 1L : 0L;
		try {
			// BigDecimal accepts forms such as 1e3 or 2.0, but longValueExact rejects a fraction
			// or a value beyond long's range, so 2.5 throws.
			return new java.math.BigDecimal(value.toString().trim()).longValueExact();
		} catch (RuntimeException e) {
			throw ErrorFactory.create("Convert", "Cannot convert '{0}' to a number.", value);
		}
	}

	public static int toInt(Object value, int defaultValue) throws ImpalaException {
		long result = toLong(value, defaultValue);
		// The cast keeps the value only within int's range; 3000000000 changes when cast and so
		// throws.
		if (result != (int) result)
			throw ErrorFactory.create("Convert", "Value {0} is out of range.", value);
		return (int) result;
	}

	public static double toDouble(Object value, double defaultValue) throws ImpalaException {
		if (value == null)
			return defaultValue;
		if (value instanceof Number)
			return ((Number) value).doubleValue();
		try {
			return Double.parseDouble(value.toString().trim());
		} catch (NumberFormatException e) {
			throw ErrorFactory.create("Convert", "Cannot convert '{0}' to a number.", value);
		}
	}

	public static boolean toBoolean(Object value, boolean defaultValue) throws ImpalaException {
		if (value == null)
			return defaultValue;
		if (value instanceof Boolean)
			return (Boolean) value;
		if (value instanceof Number)
			return ((Number) value).doubleValue() != 0;
		String text = value.toString().trim();
		if (text.equalsIgnoreCase("true") || text.equalsIgnoreCase("false"))
			return Boolean.parseBoolean(text);
		// Any other text is read as a number, where non-zero means true; 0.0 gives false, and yes
		// or on throw.
		return toDouble(text, 0) != 0;
	}
}
