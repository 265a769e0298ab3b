package NorbeVia;

/**
 * The application protocol a transport carries ("thrift"), with its HTTP settings where it goes over HTTP.
 */
class auc {
	final String protocol;
	final cuc http;

	auc(String protocol) {
		this(protocol, null);
	}

	auc(String protocol, cuc http) {
		this.protocol = protocol;
		this.http = http;
	}
}
