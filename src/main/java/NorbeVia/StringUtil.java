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
		return split(s, true, separator);
	}

	/** The parts between the separators, trimmed where asked; empty parts left out. */
	public static String[] split(String s, boolean trim, String separator) {
		java.util.List<String> parts = new java.util.ArrayList<String>();
		for (String part : s.split(java.util.regex.Pattern.quote(separator)))
			if (!part.trim().isEmpty())
				parts.add(trim ? part.trim() : part);
		return parts.toArray(new String[0]);
	}

	public static boolean isEmpty(String s) {
		return isNullOrEmpty(s);
	}

	public static String trim(String s) {
		return s == null ? null : s.trim();
	}

	/** Trimmed; null becomes empty. */
	public static String clean(String s) {
		return s == null ? "" : s.trim();
	}

	/** Whitespace runs made one space, trimmed where asked. */
	public static String normalize(String s, boolean trim) {
		if (s == null)
			return null;
		String n = s.replaceAll("\\s+", " ");
		return trim ? n.trim() : n;
	}

	public static String toLowerCase(String s) {
		return s == null ? null : s.toLowerCase();
	}

	public static String orDefault(String s, String defaultValue) {
		return s == null ? defaultValue : s;
	}

	public static int parseInt(String s) {
		return Integer.parseInt(s.trim());
	}

	public static boolean isInteger(String s) {
		return s != null && s.matches("-?\\d+");
	}

	public static String decode(byte[] bytes, int length, int offset, String charset) throws java.io.UnsupportedEncodingException {
		return new String(bytes, offset, length, charset);
	}

	/** The text with JSON's escapes (quotes, backslashes, control characters); the flag asks for JSON. */
	public static String escape(String s, boolean json) {
		if (s == null)
			return null;
		StringBuilder b = new StringBuilder();
		for (char c : s.toCharArray()) {
			if (c == '"' || c == '\\')
				b.append('\\').append(c);
			else if (c == '\n')
				b.append("\\n");
			else if (c == '\r')
				b.append("\\r");
			else if (c == '\t')
				b.append("\\t");
			else if (c < 0x20)
				b.append(String.format("\\u%04x", (int) c));
			else
				b.append(c);
		}
		return b.toString();
	}

	/** Appends the text in double quotes, JSON-escaped. */
	public static void appendQuoted(String s, boolean json, StringBuilder buffer) {
		buffer.append('"').append(escape(s, json)).append('"');
	}

	/** The exception's message, or its class name where it has none. */
	public static String getMessage(Throwable e) {
		return e.getMessage() != null ? e.getMessage() : e.getClass().getName();
	}

	/** Equal, or both null. */
	public static boolean isEqual(String a, String b) {
		return a == null ? b == null : a.equals(b);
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
