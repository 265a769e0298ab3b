package NorbeVia;

/**
 * Kerberos (GSSAPI) authentication.
 */
class jjf extends SaslMechanism {
	jjf(ConnectionContext connection) throws ImpalaException {
		super("GSSAPI");
		throw ErrorFactory.create("Transport", "Kerberos is not available yet.");
	}

	void a(boolean value) {
	}

	void b(boolean value) {
	}
}
