package NorbeVia;

/**
 * Kerberos (GSSAPI) through the Java GSS-API as the JVM is set up for it (UseJGSS): its own
 * Kerberos configuration and login, for the service KerberosSPN (default impala/Server).
 */
class JgssMechanism extends SaslMechanism {
	JgssMechanism(ConnectionContext connection) {
		super("GSSAPI");
		// Sets only the service target. Login is left to the JVM's setup.
		KerberosMechanism.target(this, connection);
	}
}
