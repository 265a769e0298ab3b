package NorbeVia;

import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.security.PrivilegedExceptionAction;
import java.security.Provider;
import java.security.PublicKey;
import java.security.Security;
import java.util.Base64;
import java.util.Map;
import javax.net.ssl.SSLContext;
import javax.security.auth.Subject;
import javax.security.auth.callback.CallbackHandler;
import javax.security.sasl.AuthorizeCallback;
import javax.security.sasl.SaslException;
import javax.security.sasl.SaslServer;
import javax.security.sasl.SaslServerFactory;
import org.apache.sshd.common.config.keys.KeyUtils;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.forward.AcceptAllForwardingFilter;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.apache.thrift.protocol.TBinaryProtocol;
import org.apache.thrift.transport.TMemoryBuffer;
import org.apache.thrift.transport.TMemoryInputTransport;
import org.apache.thrift.transport.TSSLTransportFactory;
import org.apache.thrift.transport.TSaslServerTransport;
import org.apache.thrift.transport.TServerSocket;
import org.apache.thrift.transport.TTransport;
import org.apache.thrift.transport.TTransportFactory;

/**
 * Stand-in for the ways an Impala server is reached: TLS, SASL (PLAIN checked against a user
 * table, as Impala's LDAP authentication; GSSAPI for Kerberos), Thrift over HTTP(S) with Basic or
 * Bearer authentication, and an SSH server that forwards ports. Each serves a stand-in
 * ImpalaServer on 127.0.0.1.
 */
public class StandInTransports {
	/** Serves over TLS with the key store's key. */
	public static void startTls(ImpalaServer server, int port, String keyStore, String password) throws Exception {
		TSSLTransportFactory.TSSLTransportParameters params = new TSSLTransportFactory.TSSLTransportParameters();
		params.setKeyStore(keyStore, password, null, "PKCS12");
		server.serve(TSSLTransportFactory.getServerSocket(port, 0, InetAddress.getByName("127.0.0.1"), params), null);
	}

	/** Serves SASL PLAIN, accepting the users' passwords. */
	public static void startPlain(ImpalaServer server, int port, Map<String, String> users) throws Exception {
		Security.addProvider(new PlainProvider());
		TSaslServerTransport.Factory sasl = new TSaslServerTransport.Factory();
		sasl.addServerDefinition("PLAIN", "impala", "localhost", null, callbacks -> {
			String[] pair = new String[2];
			for (javax.security.auth.callback.Callback c : callbacks) {
				if (c instanceof javax.security.auth.callback.NameCallback)
					pair[0] = ((javax.security.auth.callback.NameCallback) c).getDefaultName();
				else if (c instanceof javax.security.auth.callback.PasswordCallback)
					pair[1] = new String(((javax.security.auth.callback.PasswordCallback) c).getPassword());
				else if (c instanceof AuthorizeCallback)
					((AuthorizeCallback) c).setAuthorized(pair[1] != null && pair[1].equals(users.get(pair[0])));
			}
		});
		server.serve(new TServerSocket(new InetSocketAddress("127.0.0.1", port)), sasl);
	}

	/** Serves SASL GSSAPI as the service principal (protocol/host@REALM) with the key in its keytab. */
	public static void startGssapi(ImpalaServer server, int port, String principal, String keytab) throws Exception {
		Subject service = KerberosMechanism.login(principal, keytab, null, false, true);
		String protocol = principal.substring(0, principal.indexOf('/'));
		String host = principal.substring(principal.indexOf('/') + 1, principal.indexOf('@'));
		TSaslServerTransport.Factory sasl = new TSaslServerTransport.Factory();
		sasl.addServerDefinition("GSSAPI", protocol, host, Map.of("javax.security.sasl.qop", "auth"), callbacks -> {
			for (javax.security.auth.callback.Callback c : callbacks)
				if (c instanceof AuthorizeCallback)
					((AuthorizeCallback) c).setAuthorized(true);
		});
		TTransportFactory asService = new TTransportFactory() {
			@Override
			public TTransport getTransport(TTransport transport) {
				try {
					return Subject.doAs(service, (PrivilegedExceptionAction<TTransport>) () -> sasl.getTransport(transport));
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		};
		server.serve(new TServerSocket(new InetSocketAddress("127.0.0.1", port)), asService);
	}

	/**
	 * Serves Thrift over HTTP POST at /path (HTTPS where a TLS context is given). A request must carry
	 * "Bearer token" where a token is set, else Basic authentication of one of the users.
	 */
	public static void startHttp(ImpalaServer server, int port, String path, SSLContext tls, String token,
			Map<String, String> users) throws Exception {
		InetSocketAddress address = new InetSocketAddress("127.0.0.1", port);
		HttpServer http = tls == null ? HttpServer.create(address, 0) : HttpsServer.create(address, 0);
		if (tls != null)
			((HttpsServer) http).setHttpsConfigurator(new HttpsConfigurator(tls));
		http.createContext("/" + path, exchange -> {
			String auth = exchange.getRequestHeaders().getFirst("Authorization");
			String expected = token != null ? "Bearer " + token : null;
			boolean allowed = auth != null && (auth.equals(expected) || (token == null && basicUserAllowed(auth, users)));
			if (!"POST".equals(exchange.getRequestMethod()) || !allowed) {
				exchange.sendResponseHeaders(allowed ? 405 : 401, -1);
				exchange.close();
				return;
			}
			try {
				TMemoryBuffer out = new TMemoryBuffer(1024);
				server.processor().process(new TBinaryProtocol(new TMemoryInputTransport(exchange.getRequestBody().readAllBytes())),
						new TBinaryProtocol(out));
				byte[] body = out.getArray();
				exchange.sendResponseHeaders(200, out.length());
				try (OutputStream os = exchange.getResponseBody()) {
					os.write(body, 0, out.length());
				}
			} catch (Exception e) {
				exchange.sendResponseHeaders(500, -1);
				exchange.close();
			}
		});
		http.start();
		server.onStop(() -> http.stop(0));
	}

	private static boolean basicUserAllowed(String auth, Map<String, String> users) {
		if (!auth.startsWith("Basic "))
			return false;
		String pair = new String(Base64.getDecoder().decode(auth.substring(6)), StandardCharsets.UTF_8);
		int colon = pair.indexOf(':');
		return colon > 0 && pair.substring(colon + 1).equals(users.get(pair.substring(0, colon)));
	}

	/** An SSH server on 127.0.0.1 that forwards ports for a user with a password or the authorized key. */
	public static SshServer startSsh(int port, String user, String password, PublicKey authorizedKey, Path hostKey)
			throws Exception {
		SshServer ssh = SshServer.setUpDefaultServer();
		ssh.setHost("127.0.0.1");
		ssh.setPort(port);
		ssh.setKeyPairProvider(new SimpleGeneratorHostKeyProvider(hostKey));
		ssh.setPasswordAuthenticator((u, p, session) -> user.equals(u) && password.equals(p));
		ssh.setPublickeyAuthenticator((u, key, session) -> user.equals(u) && KeyUtils.compareKeys(key, authorizedKey));
		ssh.setForwardingFilter(AcceptAllForwardingFilter.INSTANCE);
		ssh.start();
		return ssh;
	}

	/** SASL PLAIN on the server side (RFC 4616): authzid NUL authcid NUL password, checked through the callbacks. */
	public static class PlainServerFactory implements SaslServerFactory {
		@Override
		public SaslServer createSaslServer(String mechanism, String protocol, String serverName, Map<String, ?> props,
				CallbackHandler handler) {
			return !"PLAIN".equals(mechanism) ? null : new SaslServer() {
				private String user;

				public String getMechanismName() {
					return "PLAIN";
				}

				public byte[] evaluateResponse(byte[] response) throws SaslException {
					String[] parts = new String(response, StandardCharsets.UTF_8).split("\0", -1);
					if (parts.length != 3)
						throw new SaslException("Malformed PLAIN response.");
					// The authorization identity in parts[0] is ignored, so the session is always
					// authorized as the authenticated user. RFC 4616 instead has the server act as
					// the given identity when it allows that.
					AuthorizeCallback authorize = new AuthorizeCallback(parts[1], parts[1]);
					try {
						handler.handle(new javax.security.auth.callback.Callback[] {
								new javax.security.auth.callback.NameCallback("user", parts[1]),
								new javax.security.auth.callback.PasswordCallback("password", false) {
									{
										setPassword(parts[2].toCharArray());
									}
								}, authorize });
					} catch (Exception e) {
						throw new SaslException(e.getMessage(), e);
					}
					if (!authorize.isAuthorized())
						throw new SaslException("Wrong user or password.");
					user = parts[1];
					return null;
				}

				public boolean isComplete() {
					return user != null;
				}

				// Before a successful response this returns null, and getNegotiatedProperty
				// returns null for every name. The SaslServer contract has both throw
				// IllegalStateException until authentication is complete.
				public String getAuthorizationID() {
					return user;
				}

				public byte[] unwrap(byte[] incoming, int offset, int len) {
					throw new IllegalStateException("PLAIN has no security layer.");
				}

				public byte[] wrap(byte[] outgoing, int offset, int len) {
					throw new IllegalStateException("PLAIN has no security layer.");
				}

				public Object getNegotiatedProperty(String name) {
					return null;
				}

				public void dispose() {
				}
			};
		}

		@Override
		public String[] getMechanismNames(Map<String, ?> props) {
			return new String[] { "PLAIN" };
		}
	}

	private static class PlainProvider extends Provider {
		PlainProvider() {
			super("ImpalaStandInPlain", "1.0", "SASL PLAIN server of the Impala stand-in");
			put("SaslServerFactory.PLAIN", PlainServerFactory.class.getName());
		}
	}
}
