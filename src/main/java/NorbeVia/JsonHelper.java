package NorbeVia;

import java.util.ArrayList;
import java.util.List;

/**
* JSON help functions:<br>
* {@link #toJson} - serialize to JSON <br>
* {@link #parseValues} - parse JSON text <br>
* Not thread-safe.
 */
public final class JsonHelper {
	/**
	 * The buffer and parser are reused across calls, which is why instances must not be shared
	 * between threads.
	 */
	private StringBuilder buffer;
	private JsonParser parser;

	/**
	* Serialize {@link StringMap} object to JSON.
	* 
	* @param map
	*            object to convert
	* @return the JSON text, or <code>null</code> if there are no values
	* @throws Exception
	 */
	public String toJson(StringMap map) throws Exception {
		if (map == null)
			return null;
		if (buffer == null)
			buffer = new StringBuilder(100);
		else
			buffer.setLength(0);
		buffer.append('{');
		String[] keys = map.getKeys();
		String low;
		int productCurrent = 0;
		for (int i = 0; keys != null && i < keys.length; i++) {
			low = keys[i];
			String value = map.get(low);
			if (value == null)
				continue;
			// A comma goes before every written entry but the first. Entries with null values are
			// skipped and get no comma.
			if (productCurrent++ > 0)
				buffer.append(',');
			StringUtil.appendQuoted(low, true, buffer);
			buffer.append(':');
			StringUtil.appendQuoted(value, true, buffer);
		}
		// A length of 1 means only "{" was written. An empty or all-null map therefore yields
		// null, never "{}".
		if (buffer.length() > 1) {
			buffer.append('}');
			return buffer.toString();
		}
		return null;
	}

	/**
	* A {@link JsonHandler} that collects keys and values. Returned lists are
	* built up as key-value pairs
	* <code>{key0, value0, key1, value1 ...}</code>.
	 */
	class ListenerCollector implements JsonHandler {
		private final List<String> values;
		private final StringBuilder textBuffer;
		private Exception error;
		private String currentKey;

		public ListenerCollector() {
			this.values = new ArrayList<String>();
			this.textBuffer = new StringBuilder(100);
		}

		public Exception getError() {
			return this.error;
		}

		public List<String> getValues() {
			return this.values;
		}

		@Override
		public void appendText(String text) {
			this.textBuffer.append(text);
		}

		@Override
		public void onStartDocument() {
		}

		@Override
		public void onValue(String xpath) {
			// Each value is stored as a key followed by its text, keeping the list in even-length
			// pairs.
			this.values.add(this.currentKey);
			this.values.add(textBuffer.toString());
		}

		@Override
		public void onError(int code, String message) {
			this.error = new Exception(message);
		}

		@Override
		public void onComment(String s) {
		}

		@Override
		public void onIgnoredText(String s) {
		}

		@Override
		public void onEndDocument() {
		}

		@Override
		public void onKey(String key) {
			this.currentKey = key;
			// The text buffer is cleared only when a new key starts.
			textBuffer.setLength(0);
		}
	}

	/**
	* Parse JSON and collect values.
	* 
	* @param jsonText
	*            input text
	* @return key-value pairs, or <code>null</code> if the text is empty
	* @throws Exception
	* 
	 */
	public List<String> parseValues(String jsonText) throws Exception {
		if (StringUtil.isEmpty(jsonText)) {
			return null;
		}
		if (parser == null) {
			parser = new JsonParser();
			parser.setBuildTree(false);
			parser.config("CacheContent=false");
			parser.config("FireEventsOnBrackets=false");
			parser.config("StringProcessingOptions=3");
		} else {
			// The parser is reused, but a new collector is made each call, so results never mix.
			parser.reset(); // reset parser
		}

		ListenerCollector collector = new ListenerCollector();
		parser.setHandler(collector);

		// fill collector
		parser.parse(jsonText);

		Exception e = collector.getError();
		if (e != null) {
			// Errors reported through the handler are rethrown only after parsing returns.
			throw e;
		}

		return collector.getValues();
	}
}
