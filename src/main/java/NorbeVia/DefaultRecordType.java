package NorbeVia;

class DefaultRecordType extends vl {

	public ol getRecordType() {
		return ol.a(c(0));
	}

	public DefaultRecordType() {
		b(i(23L));
		e(192);
	}
}
