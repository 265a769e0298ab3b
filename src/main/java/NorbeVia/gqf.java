package NorbeVia;

import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import javax.security.auth.Subject;
import org.apache.thrift.transport.TSaslClientTransport;
import org.apache.thrift.transport.TTransport;
import org.apache.thrift.transport.TTransportException;

/**
 * A SASL client transport over another transport.
 */
class gqf extends TSaslClientTransport {
	private final SaslMechanism mechanism;

	gqf(TTransport transport, SaslMechanism mechanism) throws Exception {
		super(mechanism.name, null, mechanism.protocol, mechanism.serverName, mechanism.properties, mechanism.handler, transport);
		this.mechanism = mechanism;
	}

	/** Runs the handshake as the mechanism's logged-in user, where it has one. */
	@Override
	public void open() throws TTransportException {
		Subject subject;
		try {
			subject = mechanism.login();
		} catch (Exception e) {
			throw new TTransportException(StringUtil.getMessage(e), e);
		}
		if (subject == null) {
			super.open();
			return;
		}
		try {
			Subject.doAs(subject, (PrivilegedExceptionAction<Void>) () -> {
				super.open();
				return null;
			});
		} catch (PrivilegedActionException e) {
			throw (TTransportException) e.getException();
		}
	}
}
