package NorbeVia;

/**
 * Kerberos (GSSAPI) through the Java GSS-API as the JVM is set up for it (UseJGSS): its own
 * Kerberos configuration and login, for the service KerberosSPN (default impala/Server).
 */
class kjf extends SaslMechanism {
	kjf(ConnectionContext connection) {
		super("GSSAPI");
		jjf.target(this, connection);
	}

	/** Asks the server to authenticate itself too. */
	void a(boolean mutual) {
		properties.put("javax.security.sasl.server.authentication", String.valueOf(mutual));
	}
}
