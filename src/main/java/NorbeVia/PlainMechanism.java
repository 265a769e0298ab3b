/*
 * Authenticates with SASL PLAIN. The service name and host are fixed for the SASL client, and the
 * handler answers each name callback with the user and each password callback with the password.
 * Any other callback makes it throw.
 */
package NorbeVia;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.callback.UnsupportedCallbackException;

/**
 * SASL PLAIN with a user and a password (Impala's LDAP authentication).
 */
class PlainMechanism extends SaslMechanism {
	PlainMechanism(String user, String password) {
		super("PLAIN");
		protocol = "impala";
		serverName = "localhost";
		// The handler can run for more than one batch of callbacks, and toCharArray gives a new
		// array each time.
		handler = callbacks -> {
			for (Callback c : callbacks) {
				if (c instanceof NameCallback)
					((NameCallback) c).setName(user);
				else if (c instanceof PasswordCallback)
					((PasswordCallback) c).setPassword(password.toCharArray());
				else
					throw new UnsupportedCallbackException(c);
			}
		};
	}
}
