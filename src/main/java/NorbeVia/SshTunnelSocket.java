package NorbeVia;

import java.security.KeyPair;
import java.io.InputStream;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import org.apache.sshd.client.SshClient;
import org.apache.sshd.client.session.ClientSession;
import org.apache.sshd.common.NamedResource;
import org.apache.sshd.common.config.keys.FilePasswordProvider;
import org.apache.sshd.common.config.keys.KeyUtils;
import org.apache.sshd.common.digest.BuiltinDigests;
import org.apache.sshd.common.util.net.SshdSocketAddress;
import org.apache.sshd.common.util.security.SecurityUtils;
import org.apache.thrift.transport.TSocket;

/**
 * A socket to the server through an SSH tunnel: logs in to SSHServer (SSHPort, default 22) as
 * SSHUser with SSHPassword, or with the key in SSHClientCert where SSHAuthMode is Public_Key,
 * checks the server's key against SSHServerFingerPrint where one is set, and forwards a local
 * port to the server; where UseSSL is set, TLS with the connection's SSL settings runs over it.
 */
class SshTunnelSocket extends TSocket {
	private static final Duration TIMEOUT = Duration.ofSeconds(30);
	private final SshClient client;
	private FirewallSettings firewall;

	SshTunnelSocket(String host, int port, TransportSettings config, Logger logger) throws Exception {
		// The client is made here so the same instance opens the tunnel and is stopped on close.
		this(SshClient.setUpDefaultClient(), host, port, config, logger);
	}

	private SshTunnelSocket(SshClient client, String host, int port, TransportSettings config, Logger logger) throws Exception {
		// The tunnel must be up before the superclass takes its socket, so it is opened in the
		// argument list.
		super(socket(tunnel(client, host, port, config, logger), host, config));
		this.client = client;
	}

	private static Socket socket(int localPort, String host, TransportSettings config) throws Exception {
		// The forwarded local port leads to host:port through SSH.
		Socket socket = new Socket("127.0.0.1", localPort);
		// TLS is layered on the tunnel socket under the real host name, so the certificate is
		// checked against it rather than 127.0.0.1. Closing the TLS socket closes the tunnel
		// socket too.
		return StringUtil.toBoolean(config.get("UseSSL"), false)
				? SslSettings.checkHost(SslSettings.context(config::get).getSocketFactory().createSocket(socket, host, localPort, true)) : socket;
	}

	private static int tunnel(SshClient client, String host, int port, TransportSettings config, Logger logger) throws Exception {
		String fingerprint = config.get("SSHServerFingerPrint");
		// With no fingerprint set, any server key is accepted; otherwise its default or its MD5
		// fingerprint must match, ignoring case.
		client.setServerKeyVerifier((session, address, key) -> StringUtil.isNullOrEmpty(fingerprint)
				|| fingerprint.equalsIgnoreCase(KeyUtils.getFingerPrint(key))
				|| fingerprint.equalsIgnoreCase(KeyUtils.getFingerPrint(BuiltinDigests.md5, key)));
		// The client must be started before it can connect.
		client.start();
		try {
			logger.log(3, LogCategory.CONNECTION, "Opening an SSH tunnel through " + config.get("SSHServer"));
			// Connecting and authenticating each wait up to TIMEOUT; the port falls back to 22.
			ClientSession session = client.connect(config.get("SSHUser"), config.get("SSHServer"),
					StringUtil.toInt(config.get("SSHPort"), 22)).verify(TIMEOUT).getSession();
			if (StringUtil.equalsIgnoreCase(config.get("SSHAuthMode"), "Public_Key")) {
				// With no password, the key file is read as unencrypted.
				String password = config.get("SSHClientCertPassword");
				try (InputStream in = Files.newInputStream(Paths.get(config.get("SSHClientCert")))) {
					for (KeyPair key : SecurityUtils.loadKeyPairIdentities(session, NamedResource.ofName(config.get("SSHClientCert")),
							in, password == null ? null : FilePasswordProvider.of(password)))
						session.addPublicKeyIdentity(key);
				}
			} else {
				// An unset password is sent as empty.
				session.addPasswordIdentity(StringUtil.defaultIfEmpty(config.get("SSHPassword"), ""));
			}
			session.auth().verify(TIMEOUT);
			// Port 0 has the tunnel pick a free local port, which is returned.
			return session.startLocalPortForwarding(new SshdSocketAddress("127.0.0.1", 0), new SshdSocketAddress(host, port)).getPort();
		} catch (Exception e) {
			// The constructor fails here, so close never runs; stopping the client now keeps it
			// from running on.
			client.stop();
			throw e;
		}
	}

	void setFirewall(FirewallSettings firewall) {
		this.firewall = firewall;
	}

	@Override
	public void close() {
		super.close();
		client.stop();
	}
}
