package NorbeVia;

/**
 * A rule that recognises an error response: the path of a value and the pattern (a regular
 * expression) the value must match; no pattern matches any value.
 */
public class ResponseRule {
	private final String path;
	private final String match;

	public ResponseRule(String path, String match) {
		this.path = path;
		this.match = match;
	}

	public String getPath() {
		return path;
	}

	public boolean matches(String value) {
		return value != null && (match == null || value.matches(match));
	}
}
