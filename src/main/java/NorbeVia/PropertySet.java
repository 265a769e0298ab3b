package NorbeVia;

import java.util.HashMap;
import java.util.Map;

/**
 * Named settings carried in a struct field.
 */
class PropertySet extends HashMap<String, String> {
	/** Takes the settings of a field that holds some; anything else leaves the set empty. */
	void readFrom(Object field) {
		if (field instanceof Map)
			for (Map.Entry<?, ?> e : ((Map<?, ?>) field).entrySet())
				put(String.valueOf(e.getKey()), String.valueOf(e.getValue()));
	}
}
