package NorbeVia;

/**
 * A record type, as the field that holds it gives it.
 */
class RecordType {
	final Object value;

	private RecordType(Object value) {
		this.value = value;
	}

	/**
	 * Wraps the field's value as it is, without checks or conversion.
	 */
	static RecordType of(Object field) {
		return new RecordType(field);
	}

}
