package NorbeVia;

class DefaultRecordType extends StructBase {

	public ol getRecordType() {
		return ol.a(getField(0));
	}

	public DefaultRecordType() {
		setField(boolValue(toBoolean(23L)), 0);
		setOptions(192);
	}
}
