package NorbeVia;

/**
 * Receives a JSON parser's events: each member's key, the text of each value and where it is.
 */
public interface JsonHandler {
	void onStartDocument();

	void onKey(String key);

	void appendText(String text);

	void onValue(String xpath);

	void onError(int code, String message);

	void onComment(String text);

	void onIgnoredText(String text);

	void onEndDocument();
}
