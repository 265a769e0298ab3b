package NorbeVia;

/**
 * A record type, as the field that holds it gives it.
 */
class ol {
	final Object value;

	private ol(Object value) {
		this.value = value;
	}

	static ol a(Object field) {
		return new ol(field);
	}

}
