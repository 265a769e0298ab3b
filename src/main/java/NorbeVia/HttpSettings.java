package NorbeVia;

import java.util.HashMap;
import java.util.Vector;

/**
 * HTTP settings: names, each with the index of its value in the value list.
 */
class HttpSettings {
	final boolean proxy;
	private HashMap<Object, Object> names = new HashMap<Object, Object>();
	private Vector<Object> values = new Vector<Object>();

	HttpSettings(boolean proxy) {
		this.proxy = proxy;
	}

	void setNames(HashMap<Object, Object> names) {
		// Replaces the map itself instead of copying it. The same applies to setValues.
		this.names = names;
	}

	void setValues(Vector<Object> values) {
		this.values = values;
	}

	/** The value of a setting, or null. */
	String get(String name) {
		Object index = names.get(name);
		// The stored index must be an Integer and the value a String. Other types throw
		// ClassCastException.
		return index == null ? null : (String) values.get((Integer) index);
	}
}
