package NorbeVia;

import java.util.HashMap;
import java.util.Map;
import javax.security.auth.Subject;
import javax.security.auth.callback.CallbackHandler;

/**
 * A SASL mechanism a client transport authenticates with: its name, the service and host it
 * authenticates to, its properties and the handler that answers its callbacks.
 */
abstract class SaslMechanism {
	final String name;
	String protocol;
	String serverName;
	/**
	 * Handed to the SASL client when the transport is built; every value is a string.
	 */
	final Map<String, String> properties = new HashMap<String, String>();
	CallbackHandler handler;

	SaslMechanism(String name) {
		this.name = name;
	}

	/** Asks the server to authenticate itself too. */
	void setMutualAuthentication(boolean mutual) {
		// Stored as "true" or "false", since the map holds strings.
		properties.put("javax.security.sasl.server.authentication", String.valueOf(mutual));
	}

	/** The logged-in user the handshake runs as; none where the JVM finds the credentials itself. */
	Subject login() throws Exception {
		// Null makes the transport open without Subject.doAs.
		return null;
	}
}
