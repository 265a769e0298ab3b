package NorbeVia;

import java.util.HashMap;
import java.util.Map;

/**
 * A struct whose fields are stored by index, with a set of option flags.
 */
class StructBase {
	private final Map<Integer, Object> fields = new HashMap<Integer, Object>();
	private int options;

	protected Object getField(int index) {
		return fields.get(index);
	}

	protected void setField(Object value, int index) {
		fields.put(index, value);
	}

	protected boolean hasField(int index) {
		return fields.containsKey(index);
	}

	/** Sets the option flags. */
	protected void setOptions(int options) {
		this.options = options;
	}

	/** A flag held in a number: true for any number but 0. */
	protected boolean toBoolean(long value) {
		return value != 0;
	}

	protected Object boolValue(boolean value) {
		return Boolean.valueOf(value);
	}

	protected Object longValue(long value) {
		return Long.valueOf(value);
	}

	protected long asLong(Object field, long defaultValue) {
		return field instanceof Number ? ((Number) field).longValue() : defaultValue;
	}

	protected boolean asBoolean(Object field, boolean defaultValue) {
		return field instanceof Boolean ? (Boolean) field : defaultValue;
	}
}
