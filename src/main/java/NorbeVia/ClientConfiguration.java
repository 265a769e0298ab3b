package NorbeVia;

import org.apache.thrift.protocol.TBinaryProtocol;
import org.apache.thrift.protocol.TProtocolFactory;

/**
 * The client's configuration: the protocol it speaks, binary.
 */
class ClientConfiguration {
	/**
	 * One factory is shared by every caller of this configuration.
	 */
	private final TProtocolFactory protocol = new TBinaryProtocol.Factory();

	TProtocolFactory getProtocolFactory() {
		return protocol;
	}
}
