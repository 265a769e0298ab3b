package NorbeVia;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.Socket;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

/**
 * Makes the TLS context a connection's SSL settings ask for: SSLServerCert is the server certificate
 * file to trust, else the JDK's trusted certificates; SSLClientCert a key store
 * (SSLClientCertType, SSLClientCertPassword) that identifies the client. The server's certificate
 * must name the host it is reached by.
 */
class SslSettings {
	static SSLContext context(SslProperties settings) throws Exception {
		// Left null, the context uses the JDK's default trust.
		TrustManager[] trust = null;
		String serverCert = settings.getProperty("SSLServerCert");
		if (!StringUtil.isNullOrEmpty(serverCert)) {
			KeyStore store = KeyStore.getInstance(KeyStore.getDefaultType());
			// Loading with null makes an empty store, which must happen before entries are added.
			store.load(null, null);
			try (InputStream in = new FileInputStream(serverCert)) {
				int i = 0;
				// The file may hold several certificates; each gets its own alias: server0,
				// server1 and so on.
				for (Certificate c : CertificateFactory.getInstance("X.509").generateCertificates(in))
					store.setCertificateEntry("server" + i++, c);
			}
			TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			tmf.init(store);
			trust = tmf.getTrustManagers();
		}
		KeyManagerFactory kmf = null;
		String clientCert = settings.getProperty("SSLClientCert");
		if (!StringUtil.isNullOrEmpty(clientCert)) {
			// The same password opens the store and its keys, and it is empty when unset.
			char[] password = StringUtil.defaultIfEmpty(settings.getProperty("SSLClientCertPassword"), "").toCharArray();
			// PKCS12 is used where no type is set.
			KeyStore store = KeyStore.getInstance(StringUtil.defaultIfEmpty(settings.getProperty("SSLClientCertType"), "PKCS12"));
			try (InputStream in = new FileInputStream(clientCert)) {
				store.load(in, password);
			}
			kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(store, password);
		}
		SSLContext context = SSLContext.getInstance("TLS");
		// Null key managers leave the JDK defaults, and null randomness the default source.
		context.init(kmf == null ? null : kmf.getKeyManagers(), trust, null);
		return context;
	}

	/** Has the handshake check the server's certificate against the host name, as HTTPS does. */
	static Socket checkHost(Socket socket) {
		SSLParameters parameters = ((SSLSocket) socket).getSSLParameters();
		// This is set before any read or write, so it applies to the handshake; a certificate that
		// does not name the host fails it.
		parameters.setEndpointIdentificationAlgorithm("HTTPS");
		((SSLSocket) socket).setSSLParameters(parameters);
		return socket;
	}
}
