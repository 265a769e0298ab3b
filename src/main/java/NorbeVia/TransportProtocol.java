package NorbeVia;

/**
 * The application protocol a transport carries ("thrift"), with its HTTP settings where it goes over HTTP.
 */
class TransportProtocol {
	final String protocol;
	final HttpSettings http;

	TransportProtocol(String protocol) {
		this(protocol, null);
	}

	/**
	 * http is null for a transport that does not go over HTTP.
	 */
	TransportProtocol(String protocol, HttpSettings http) {
		this.protocol = protocol;
		this.http = http;
	}
}
