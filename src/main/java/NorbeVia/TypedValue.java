package NorbeVia;

/**
 * A parameter value with its data type; the value as SQL text would write it (no quotes).
 */
public class TypedValue {
	private final DataType dataType;
	private final String value;

	public TypedValue(DataType dataType, String value) {
		this.dataType = dataType;
		this.value = value;
	}

	public DataType getDataType() {
		return dataType;
	}

	public String getValue() {
		return value;
	}
}
