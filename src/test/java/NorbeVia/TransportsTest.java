package NorbeVia;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileInputStream;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.util.Base64;
import java.util.Map;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import org.apache.sshd.common.config.keys.KeyUtils;
import org.apache.kerby.kerberos.kerb.server.SimpleKdcServer;
import org.apache.sshd.server.SshServer;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class TransportsTest {
	@ClassRule
	public static TemporaryFolder folder = new TemporaryFolder();
	static ImpalaServer server;
	static String keyStore;
	static String serverCert;

	@BeforeClass
	public static void makeTheServerAndItsKey() throws Exception {
		server = new ImpalaServer("4.5.0");
		server.seed("CREATE TABLE t1 (id INT); INSERT INTO t1 VALUES (1)");
		keyStore = new File(folder.getRoot(), "server.p12").getPath();
		serverCert = new File(folder.getRoot(), "server.pem").getPath();
		String keytool = System.getProperty("java.home") + "/bin/keytool";
		run(keytool, "-genkeypair", "-alias", "impala", "-keyalg", "RSA", "-keysize", "2048", "-dname", "CN=localhost",
				"-ext", "SAN=ip:127.0.0.1,dns:localhost", "-validity", "2", "-storetype", "PKCS12", "-keystore", keyStore,
				"-storepass", "secret", "-keypass", "secret");
		run(keytool, "-exportcert", "-rfc", "-alias", "impala", "-keystore", keyStore, "-storepass", "secret", "-file", serverCert);
	}

	private static void run(String... command) throws Exception {
		Process p = new ProcessBuilder(command).redirectErrorStream(true).start();
		String output = new String(p.getInputStream().readAllBytes());
		assertEquals(output, 0, p.waitFor());
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	static int freePort() throws Exception {
		try (ServerSocket s = new ServerSocket(0)) {
			return s.getLocalPort();
		}
	}

	static void assertQueryWorks(String... settings) throws Exception {
		ImpalaConnection c = ImpalaConnectionTest.connect(settings);
		assertEquals("[[1]]", ImpalaConnectionTest.rows(ImpalaConnectionTest.query(c, "SELECT id FROM t1")).toString());
		c.disconnect();
	}

	static void assertRefused(String message, String... settings) throws Exception {
		try {
			ImpalaConnectionTest.connect(settings);
			fail("expected: " + message);
		} catch (ImpalaException e) {
			assertTrue(e.getMessage(), e.getMessage().contains(message));
		}
	}

	static SSLContext serverTls() throws Exception {
		KeyStore store = KeyStore.getInstance("PKCS12");
		try (FileInputStream in = new FileInputStream(keyStore)) {
			store.load(in, "secret".toCharArray());
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(store, "secret".toCharArray());
		SSLContext tls = SSLContext.getInstance("TLS");
		tls.init(kmf.getKeyManagers(), null, null);
		return tls;
	}

	@Test
	public void sslTrustsTheServerCertificateItIsGiven() throws Exception {
		int port = freePort();
		StandInTransports.startTls(server, port, keyStore, "secret");
		assertQueryWorks("Port", "" + port, "UseSSL", "true", "SSLServerCert", serverCert);
		assertRefused("PKIX path building failed", "Port", "" + port, "UseSSL", "true");
		String otherStore = new File(folder.getRoot(), "other.p12").getPath(), otherCert = new File(folder.getRoot(), "other.pem").getPath();
		String keytool = System.getProperty("java.home") + "/bin/keytool";
		run(keytool, "-genkeypair", "-alias", "other", "-keyalg", "RSA", "-dname", "CN=elsewhere", "-ext", "SAN=dns:elsewhere",
				"-storetype", "PKCS12", "-keystore", otherStore, "-storepass", "secret", "-keypass", "secret");
		run(keytool, "-exportcert", "-rfc", "-alias", "other", "-keystore", otherStore, "-storepass", "secret", "-file", otherCert);
		int otherPort = freePort();
		StandInTransports.startTls(server, otherPort, otherStore, "secret");
		assertRefused("No subject alternative names matching IP address 127.0.0.1 found",
				"Port", "" + otherPort, "UseSSL", "true", "SSLServerCert", otherCert);
	}

	@Test
	public void httpCarriesBasicOrBearerAuthentication() throws Exception {
		int port = freePort();
		StandInTransports.startHttp(server, port, "cliservice", null, null, Map.of("bob", "pw"));
		assertQueryWorks("Port", "" + port, "TransportMode", "http", "User", "bob", "Password", "pw");
		assertRefused("HTTP Response code: 401", "Port", "" + port, "TransportMode", "HTTP", "User", "bob", "Password", "no");

		int jwtPort = freePort();
		StandInTransports.startHttp(server, jwtPort, "impala/api", null, "t0ken", Map.of());
		assertQueryWorks("Port", "" + jwtPort, "TransportMode", "http", "HTTPPath", "/impala/api", "AuthScheme", "JWTToken", "JWTToken", "t0ken");
		assertRefused("Please set the JWTToken property when using the JWTToken AuthScheme",
				"Port", "" + jwtPort, "TransportMode", "http", "HTTPPath", "impala/api", "AuthScheme", "JWTToken");

		int httpsPort = freePort();
		StandInTransports.startHttp(server, httpsPort, "cliservice", serverTls(), null, Map.of("bob", "pw"));
		assertQueryWorks("Port", "" + httpsPort, "TransportMode", "http", "UseSSL", "true", "SSLServerCert", serverCert,
				"User", "bob", "Password", "pw");
	}

	@Test
	public void ldapSendsSaslPlain() throws Exception {
		int port = freePort();
		StandInTransports.startPlain(server, port, Map.of("bob", "pw", "eve", ""));
		assertQueryWorks("Port", "" + port, "AuthScheme", "LDAP", "User", "bob", "Password", "pw");
		assertQueryWorks("Port", "" + port, "AuthScheme", "LDAP", "User", "eve");
		assertRefused("Wrong user or password.", "Port", "" + port, "AuthScheme", "LDAP", "User", "bob", "Password", "no");
		assertRefused("AuthScheme 'DIGEST' is not implemented.", "Port", "" + port, "AuthScheme", "DIGEST");
	}

	@Test
	public void kerberosWithTheConnectorsLoginOrTheJvms() throws Exception {
		File dir = folder.newFolder("kdc");
		int kdcPort = freePort();
		SimpleKdcServer kdc = new SimpleKdcServer();
		kdc.setWorkDir(dir);
		kdc.setKdcHost("127.0.0.1");
		kdc.setKdcRealm("EXAMPLE.COM");
		kdc.setKdcTcpPort(kdcPort);
		kdc.setAllowUdp(true);
		kdc.setKdcUdpPort(kdcPort);
		kdc.init();
		kdc.start();
		String kdcConf = System.clearProperty("java.security.krb5.conf"); // the KDC's: the connector writes its own
		try {
			File serviceKeytab = new File(dir, "impala.keytab");
			File userKeytab = new File(dir, "alice.keytab");
			kdc.createPrincipal("impala/localhost@EXAMPLE.COM", "service-pw");
			kdc.exportPrincipal("impala/localhost@EXAMPLE.COM", serviceKeytab);
			kdc.createPrincipal("alice@EXAMPLE.COM", "alice-pw");
			kdc.exportPrincipal("alice@EXAMPLE.COM", userKeytab);
			String address = "127.0.0.1:" + kdcPort;
			int port = freePort();
			StandInTransports.startGssapi(server, port, "impala/localhost@EXAMPLE.COM", serviceKeytab.getPath());

			assertQueryWorks("Port", "" + port, "AuthScheme", "KERBEROS", "KerberosSPN", "impala/localhost", "KerberosKDC", address,
					"KerberosRealm", "EXAMPLE.COM", "User", "alice@EXAMPLE.COM", "KerberosKeytabFile", userKeytab.getPath());
			assertQueryWorks("Port", "" + port, "AuthScheme", "KERBEROS", "KerberosSPN", "impala/localhost", "KerberosKDC", address,
					"KerberosRealm", "EXAMPLE.COM", "User", "alice@EXAMPLE.COM", "Password", "alice-pw");
			assertRefused("PREAUTH_FAILED", "Port", "" + port, "AuthScheme", "KERBEROS", "KerberosSPN", "impala/localhost",
					"KerberosKDC", address, "KerberosRealm", "EXAMPLE.COM", "User", "alice@EXAMPLE.COM", "Password", "wrong");

			File jaas = new File(dir, "jaas.conf");
			java.nio.file.Files.write(jaas.toPath(), ("com.sun.security.jgss.initiate { com.sun.security.auth.module.Krb5LoginModule"
					+ " required refreshKrb5Config=true useKeyTab=true doNotPrompt=true principal=\"alice@EXAMPLE.COM\" keyTab=\""
					+ userKeytab.getPath() + "\"; };").getBytes(StandardCharsets.UTF_8));
			System.setProperty("java.security.auth.login.config", jaas.getPath());
			System.setProperty("java.security.krb5.conf", kdcConf);
			System.setProperty("javax.security.auth.useSubjectCredsOnly", "false");
			assertQueryWorks("Port", "" + port, "AuthScheme", "KERBEROS", "UseJGSS", "true", "KerberosSPN", "impala/localhost");
		} finally {
			System.clearProperty("java.security.auth.login.config");
			System.clearProperty("javax.security.auth.useSubjectCredsOnly");
			System.clearProperty("java.security.krb5.conf");
			kdc.stop();
		}
	}

	@Test
	public void sshTunnelsToTheServer() throws Exception {
		int port = freePort();
		server.start(port);
		int tlsPort = freePort();
		StandInTransports.startTls(server, tlsPort, keyStore, "secret");
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(2048);
		KeyPair clientKey = generator.generateKeyPair();
		File keyFile = new File(folder.getRoot(), "client.pem");
		try (FileOutputStream out = new FileOutputStream(keyFile)) {
			out.write(("-----BEGIN PRIVATE KEY-----\n" + Base64.getMimeEncoder().encodeToString(clientKey.getPrivate().getEncoded())
					+ "\n-----END PRIVATE KEY-----\n").getBytes(StandardCharsets.US_ASCII));
		}
		int sshPort = freePort();
		SshServer ssh = StandInTransports.startSsh(sshPort, "tunnel", "pw", clientKey.getPublic(),
				new File(folder.getRoot(), "host.ser").toPath());
		try {
			String fingerprint = KeyUtils.getFingerPrint(ssh.getKeyPairProvider().loadKeys(null).iterator().next().getPublic());
			assertQueryWorks("Port", "" + port, "UseSSH", "true", "SSHServer", "127.0.0.1", "SSHPort", "" + sshPort,
					"SSHUser", "tunnel", "SSHPassword", "pw", "SSHServerFingerPrint", fingerprint);
			assertQueryWorks("Port", "" + port, "UseSSH", "true", "SSHServer", "127.0.0.1", "SSHPort", "" + sshPort,
					"SSHUser", "tunnel", "SSHAuthMode", "Public_Key", "SSHClientCert", keyFile.getPath());
			assertQueryWorks("Port", "" + tlsPort, "UseSSH", "true", "SSHServer", "127.0.0.1", "SSHPort", "" + sshPort,
					"SSHUser", "tunnel", "SSHPassword", "pw", "UseSSL", "true", "SSLServerCert", serverCert);
			assertRefused("No more authentication methods available", "Port", "" + port, "UseSSH", "true", "SSHServer", "127.0.0.1",
					"SSHPort", "" + sshPort, "SSHUser", "tunnel", "SSHPassword", "no");
			// the refused login stops its SSH client
			for (int i = 0; i < 50 && Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t.getName().startsWith("sshd-SshClient")); i++)
				Thread.sleep(100);
			assertTrue(Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().startsWith("sshd-SshClient")));
			assertRefused("Server key did not validate", "Port", "" + port, "UseSSH", "true", "SSHServer", "127.0.0.1",
					"SSHPort", "" + sshPort, "SSHUser", "tunnel", "SSHPassword", "pw", "SSHServerFingerPrint", "SHA256:wrong");
		} finally {
			ssh.stop();
		}
	}
}
