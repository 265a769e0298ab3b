package NorbeVia;

/**
 * String helpers.
 */
public class StringUtil {
	public static boolean equalsIgnoreCase(String a, String b) {
		return a == null ? b == null : a.equalsIgnoreCase(b);
	}

	public static String valueOf(Object value) {
		return String.valueOf(value);
	}

	public static boolean isNullOrEmpty(String s) {
		return s == null || s.isEmpty();
	}

	public static String defaultIfEmpty(String s, String defaultValue) {
		return isNullOrEmpty(s) ? defaultValue : s;
	}

	/** The number the text holds, or the default where it holds none. */
	public static int toInt(String s, int defaultValue) {
		try {
			return Integer.parseInt(s.trim());
		} catch (RuntimeException e) {
			return defaultValue;
		}
	}

	/** true, yes, on or a number other than 0 are true; false, no, off and 0 false; anything else the default. */
	public static boolean toBoolean(String s, boolean defaultValue) {
		if (s == null)
			return defaultValue;
		String t = s.trim().toLowerCase();
		if (t.equals("true") || t.equals("yes") || t.equals("on"))
			return true;
		if (t.equals("false") || t.equals("no") || t.equals("off"))
			return false;
		return toInt(t, defaultValue ? 1 : 0) != 0;
	}

	/** The parts between the separators, trimmed; empty parts left out. */
	public static String[] split(String s, String separator) {
		java.util.List<String> parts = new java.util.ArrayList<String>();
		for (String part : s.split(java.util.regex.Pattern.quote(separator)))
			if (!part.trim().isEmpty())
				parts.add(part.trim());
		return parts.toArray(new String[0]);
	}

	/** The exception's message, or its class name where it has none. */
	public static String getMessage(Throwable e) {
		return e.getMessage() != null ? e.getMessage() : e.getClass().getName();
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
