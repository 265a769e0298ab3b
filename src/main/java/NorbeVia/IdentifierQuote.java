package NorbeVia;

/**
 * How a dialect quotes names: a pattern such as "`%s`", its parameter mark and its options.
 */
public class IdentifierQuote {
	private final String pattern;
	private final String parameterMark;
	private final boolean[] options;

	public IdentifierQuote(String pattern, String parameterMark, boolean... options) {
		this.pattern = pattern;
		this.parameterMark = parameterMark;
		this.options = options;
	}

	public String quote(String name) {
		return String.format(pattern, name);
	}

	/** The closing quote character. */
	char closing() {
		return pattern.charAt(pattern.length() - 1);
	}
}
