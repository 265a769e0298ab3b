package NorbeVia;

import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import javax.security.auth.Subject;
import org.apache.thrift.transport.TSaslClientTransport;
import org.apache.thrift.transport.TTransport;
import org.apache.thrift.transport.TTransportException;

/**
 * A SASL client transport over another transport. The mechanism's user logs in before the SASL
 * client is made, since a GSSAPI client already needs the Kerberos configuration that login sets.
 */
class SaslClientTransport extends TSaslClientTransport {
	private final Subject subject;

	SaslClientTransport(TTransport transport, SaslMechanism mechanism) throws Exception {
		// Login runs in the argument list so it finishes before the superclass builds the SASL
		// client.
		this(transport, mechanism, mechanism.login());
	}

	private SaslClientTransport(TTransport transport, SaslMechanism mechanism, Subject subject) throws Exception {
		// The null is the authorization id, so none is sent.
		super(mechanism.name, null, mechanism.protocol, mechanism.serverName, mechanism.properties, mechanism.handler, transport);
		this.subject = subject;
	}

	/** Runs the handshake as the mechanism's logged-in user, where it has one. */
	@Override
	public void open() throws TTransportException {
		// With no logged-in user, the handshake runs in the caller's own security context.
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
			// Only super.open runs inside, and its one checked exception is TTransportException,
			// so the cast holds.
			throw (TTransportException) e.getException();
		}
	}
}
