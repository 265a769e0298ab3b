/*
 * Record structure whose constructor fills field 0 and its options with fixed values.
 */
package NorbeVia;

class DefaultRecordType extends StructBase {

	public RecordType getRecordType() {
		return RecordType.of(getField(0));
	}

	public DefaultRecordType() {
		setField(boolValue(toBoolean(23L)), 0);
		setOptions(192);
	}
}
