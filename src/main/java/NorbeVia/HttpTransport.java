package NorbeVia;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import javax.net.ssl.SSLContext;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.thrift.transport.THttpClient;

/**
 * Thrift over HTTP POST: a JWT goes as its Authorization header ("Bearer ..."); otherwise a user
 * and password go as Basic authentication. HTTPS uses the connection's SSL settings. Closing the
 * transport closes its HTTP client.
 */
class HttpTransport extends THttpClient {
	private final CloseableHttpClient client;

	HttpTransport(String url, TransportSettings config, ConnectionContext connection) throws Exception {
		// Only https URLs use the connection's SSL settings. All others use the JVM's default
		// context.
		this(url, config, HttpClients.custom().setSSLContext(url.startsWith("https:") ? SslSettings.context(connection)
				: SSLContext.getDefault()).build());
	}

	private HttpTransport(String url, TransportSettings config, CloseableHttpClient client) throws Exception {
		super(url, client);
		this.client = client;
		HttpSettings http = config.protocol.http;
		String authorization = http.get("authentication");
		String user = http.get("user");
		// An explicit authentication value wins. Basic is sent only for a non-empty user, and a
		// missing password is sent as user:.
		if (authorization == null && !StringUtil.isNullOrEmpty(user))
			authorization = "Basic " + Base64.getEncoder().encodeToString(
					(user + ":" + StringUtil.defaultIfEmpty(http.get("password"), "")).getBytes(StandardCharsets.UTF_8));
		if (authorization != null)
			setCustomHeader("Authorization", authorization);
	}

	@Override
	public void close() {
		// The transport is closed first, then its HTTP client. A failure closing the client is
		// ignored.
		super.close();
		try {
			client.close();
		} catch (IOException e) {
			// the connection is going away
		}
	}
}
