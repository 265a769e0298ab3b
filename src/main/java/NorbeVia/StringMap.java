package NorbeVia;

import java.util.LinkedHashMap;

/**
 * Text values by key, in the order they were put.
 */
public class StringMap extends LinkedHashMap<String, String> {
	public String[] getKeys() {
		return keySet().toArray(new String[0]);
	}
}
