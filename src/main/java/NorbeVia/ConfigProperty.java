/*
 * Parses one config setting into name, optional index and optional value, and answers typed reads
 * of the value.
 */
package NorbeVia;

/**
 * One setting of a config("Name[index]=Value") call: a read where there is no "=", else a write.
 */
public class ConfigProperty {
	private final String name;
	private final int index;
	private final String value;

	/** Parses "Name", "Name[index]", "Name=Value" or "Name[index]=Value". */
	public ConfigProperty(String setting) {
		// "Timeout[2]=30" gives name Timeout, index 2 and value "30"; "Timeout" alone gives index
		// -1 and a null value, which makes it a read. The value after the first "=" is not
		// trimmed.
		int eq = setting.indexOf('=');
		String left = (eq < 0 ? setting : setting.substring(0, eq)).trim();
		int bracket = left.indexOf('[');
		this.name = bracket < 0 ? left : left.substring(0, bracket).trim();
		// A "[" with no later "]" makes indexOf give -1, and substring then throws
		// StringIndexOutOfBoundsException.
		this.index = bracket < 0 ? -1 : StringUtil.toInt(left.substring(bracket + 1, left.indexOf(']', bracket)), -1);
		this.value = eq < 0 ? null : setting.substring(eq + 1);
	}

	public String getName() {
		return name;
	}

	public boolean isNamed(String other) {
		return name.equalsIgnoreCase(other);
	}

	public boolean isRead() {
		return value == null;
	}

	public int getIndex() {
		return index;
	}

	public String getValueString() {
		// A read has no value, so it gives an empty string.
		return value == null ? "" : value;
	}

	public int getIntValue() {
		return StringUtil.toInt(value, 0);
	}

	public boolean getBooleanValue() {
		return StringUtil.toBoolean(value, false);
	}
}
