package NorbeVia;

import org.apache.thrift.transport.TSocket;
import org.apache.thrift.transport.TTransportException;

/**
 * A socket to the server through an SSH tunnel.
 */
class eqf extends TSocket {
	private kqe firewall;

	eqf(String host, int port, fuc config, Logger logger) throws Exception {
		super(host, port);
		throw ErrorFactory.create("Transport", "SSH tunnels are not available yet.");
	}

	void a(kqe firewall) {
		this.firewall = firewall;
	}
}
