package NorbeVia;

/**
 * String helpers.
 */
public class StringUtil {
	public static boolean equalsIgnoreCase(String a, String b) {
		return a == null ? b == null : a.equalsIgnoreCase(b);
	}

	public static String valueOf(int value) {
		return String.valueOf(value);
	}

	/** Equal, or both null. */
	public static boolean isEqual(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}

	/** Impala's names are case-insensitive and kept in lower case. */
	public static String normalizeCase(String name) {
		return name == null ? null : name.toLowerCase();
	}

	public static boolean contains(String[] values, String value, boolean ignoreCase) {
		for (String v : values)
			if (ignoreCase ? v.equalsIgnoreCase(value) : v.equals(value))
				return true;
		return false;
	}

	/** Puts each argument in place of its {index} in the pattern. */
	public static String format(String pattern, Object... args) {
		String result = pattern;
		for (int i = 0; args != null && i < args.length; i++)
			result = result.replace("{" + i + "}", String.valueOf(args[i]));
		return result;
	}
}
