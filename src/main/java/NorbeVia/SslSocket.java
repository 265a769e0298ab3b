package NorbeVia;

import org.apache.thrift.transport.TSocket;

/**
 * A TLS socket to the server.
 */
class SslSocket extends TSocket {
	private FirewallSettings firewall;

	SslSocket(String host, int port, TransportSettings config, SslProperties ssl) throws Exception {
		// The host passed here is the name the server certificate must match.
		super(SslSettings.checkHost(SslSettings.context(ssl).getSocketFactory().createSocket(host, port)));
	}

	void setFirewall(FirewallSettings firewall) {
		this.firewall = firewall;
	}
}
