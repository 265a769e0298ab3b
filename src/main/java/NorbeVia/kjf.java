package NorbeVia;

/**
 * Kerberos (GSSAPI) authentication.
 */
class kjf extends SaslMechanism {
	kjf(ConnectionContext connection) throws ImpalaException {
		super("GSSAPI");
		throw ErrorFactory.create("Transport", "Kerberos is not available yet.");
	}

	void a(boolean value) {
	}

}
