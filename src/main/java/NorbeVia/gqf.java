package NorbeVia;

import org.apache.thrift.transport.TSaslClientTransport;
import org.apache.thrift.transport.TTransport;

/**
 * A SASL client transport over another transport.
 */
class gqf extends TSaslClientTransport {
	gqf(TTransport transport, SaslMechanism mechanism) throws Exception {
		super(mechanism.name, null, mechanism.protocol, mechanism.serverName, mechanism.properties, mechanism.handler, transport);
	}
}
