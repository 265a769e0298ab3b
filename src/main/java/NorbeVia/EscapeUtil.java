package NorbeVia;

class EscapeUtil {
	/** Doubles the closing bracket inside a name that goes between the brackets. */
	static String escape(String name, String open, String close) {
		return name == null ? "" : name.replace(close, close + close);
	}
}
