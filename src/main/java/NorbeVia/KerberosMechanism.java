package NorbeVia;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import javax.security.auth.Subject;
import javax.security.auth.callback.Callback;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.login.AppConfigurationEntry;
import javax.security.auth.login.Configuration;
import javax.security.auth.login.LoginContext;

/**
 * Kerberos (GSSAPI) with the connector's own login: User from the KerberosKeytabFile, or with its
 * Password, at the KerberosKDC (host:port) of the KerberosRealm where they are set, else as the JVM's
 * Kerberos configuration says; then GSSAPI to the service
 * KerberosSPN (default impala/Server) as that user.
 */
class KerberosMechanism extends SaslMechanism {
	private final ConnectionContext connection;
	private boolean storeKey;

	KerberosMechanism(ConnectionContext connection) {
		super("GSSAPI");
		this.connection = connection;
		target(this, connection);
	}

	/** The service to authenticate to: KerberosSPN as service/host, else impala/Server. */
	static void target(SaslMechanism mechanism, ConnectionContext connection) {
		// Without a KerberosSPN the target is impala/ followed by the Server property.
		String spn = StringUtil.defaultIfEmpty(connection.getProperty("KerberosSPN"), "impala/" + connection.getProperty("Server"));
		int slash = spn.indexOf('/');
		mechanism.protocol = slash < 0 ? spn : spn.substring(0, slash);
		// impala/host@REALM gives protocol impala and server host. An SPN without a slash takes
		// its server from Server.
		mechanism.serverName = slash < 0 ? connection.getProperty("Server") : spn.substring(slash + 1).replaceAll("@.*", "");
	}

	/** Keeps the user's key in the login, which a keytab login needs for later tickets. */
	void setStoreKey(boolean storeKey) {
		this.storeKey = storeKey;
	}

	@Override
	Subject login() throws Exception {
		String kdc = connection.getProperty("KerberosKDC");
		String realm = connection.getProperty("KerberosRealm");
		// A realm file is written only when both KDC and realm are set. The system property
		// changes Kerberos setup for the whole JVM.
		if (!StringUtil.isNullOrEmpty(kdc) && !StringUtil.isNullOrEmpty(realm)) {
			File conf = File.createTempFile("krb5", ".conf");
			conf.deleteOnExit();
			// A udp_preference_limit of 1 makes Kerberos use TCP instead of UDP.
			Files.write(conf.toPath(), ("[libdefaults]\n default_realm = " + realm + "\n udp_preference_limit = 1\n[realms]\n "
					+ realm + " = {\n  kdc = " + kdc + "\n }\n").getBytes(StandardCharsets.UTF_8));
			System.setProperty("java.security.krb5.conf", conf.getPath());
		}
		return login(connection.getProperty("User"), connection.getProperty("KerberosKeytabFile"),
				connection.getProperty("Password"), true, storeKey);
	}

	/** Logs a principal in with its keytab, or its password where it has none. */
	static Subject login(String principal, String keytab, String password, boolean initiator, boolean storeKey) throws Exception {
		Map<String, String> options = new HashMap<String, String>();
		options.put("principal", principal);
		// Makes the login module reread the configuration, so a file just written takes effect.
		options.put("refreshKrb5Config", "true");
		options.put("isInitiator", String.valueOf(initiator));
		options.put("storeKey", String.valueOf(storeKey));
		if (!StringUtil.isNullOrEmpty(keytab)) {
			options.put("useKeyTab", "true");
			options.put("keyTab", keytab);
			// With a keytab the login never prompts, so the callback's password is not used.
			options.put("doNotPrompt", "true");
		}
		Configuration config = new Configuration() {
			@Override
			public AppConfigurationEntry[] getAppConfigurationEntry(String name) {
				// Every login name gets the same entry: Krb5LoginModule, required, with these
				// options.
				return new AppConfigurationEntry[] { new AppConfigurationEntry("com.sun.security.auth.module.Krb5LoginModule",
						AppConfigurationEntry.LoginModuleControlFlag.REQUIRED, options) };
			}
		};
		LoginContext login = new LoginContext("Impala", new Subject(), callbacks -> {
			for (Callback c : callbacks) {
				if (c instanceof NameCallback)
					((NameCallback) c).setName(principal);
				else if (c instanceof PasswordCallback)
					((PasswordCallback) c).setPassword(StringUtil.defaultIfEmpty(password, "").toCharArray());
			}
		}, config);
		login.login();
		return login.getSubject();
	}
}
