package NorbeVia;

import org.apache.thrift.transport.TSocket;

/**
 * A TLS socket to the server.
 */
class fqf extends TSocket {
	private kqe firewall;

	fqf(String host, int port, fuc config, jfc ssl) throws Exception {
		super(SslSettings.checkHost(SslSettings.context(ssl).getSocketFactory().createSocket(host, port)));
	}

	void a(kqe firewall) {
		this.firewall = firewall;
	}
}
