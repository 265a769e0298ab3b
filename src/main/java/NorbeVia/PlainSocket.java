package NorbeVia;

import org.apache.thrift.transport.TSocket;
import org.apache.thrift.transport.TTransportException;

/**
 * A plain TCP socket to the server.
 */
class iqf extends TSocket {
	private final String address;
	private final Logger logger;
	private kqe firewall;

	iqf(String host, int port, fuc config, Logger logger) throws TTransportException {
		super(host, port);
		this.address = host + ":" + port;
		this.logger = logger;
	}

	void a(kqe firewall) {
		this.firewall = firewall;
	}

	@Override
	public void open() throws TTransportException {
		logger.log(3, LogCategory.CONNECTION, "Connecting to " + address);
		super.open();
	}
}
