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
}
