/*
 * Builds a Thrift TCP socket to host and port, and logs a level-3 CONNECTION message before each
 * open hands over to TSocket.
 */
package NorbeVia;

import org.apache.thrift.transport.TSocket;
import org.apache.thrift.transport.TTransportException;

/**
 * A plain TCP socket to the server.
 */
class PlainSocket extends TSocket {
	private final String address;
	private final Logger logger;
	private FirewallSettings firewall;

	PlainSocket(String host, int port, TransportSettings config, Logger logger) throws TTransportException {
		super(host, port);
		// Kept as host:port text only to name the target in the log message.
		this.address = host + ":" + port;
		this.logger = logger;
	}

	void setFirewall(FirewallSettings firewall) {
		this.firewall = firewall;
	}

	@Override
	public void open() throws TTransportException {
		logger.log(3, LogCategory.CONNECTION, "Connecting to " + address);
		super.open();
	}
}
