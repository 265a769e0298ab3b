package NorbeVia;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import javax.net.ssl.SSLContext;
import org.apache.http.impl.client.HttpClients;
import org.apache.thrift.transport.THttpClient;

/**
 * Thrift over HTTP POST: a JWT goes as its Authorization header ("Bearer ..."); otherwise a user
 * and password go as Basic authentication. HTTPS uses the connection's SSL settings.
 */
class hpf extends THttpClient {
	hpf(String url, fuc config, ConnectionContext connection) throws Exception {
		super(url, HttpClients.custom().setSSLContext(url.startsWith("https:") ? SslSettings.context(connection)
				: SSLContext.getDefault()).build());
		cuc http = config.protocol.http;
		String authorization = http.get("authentication");
		String user = http.get("user");
		if (authorization == null && !StringUtil.isNullOrEmpty(user))
			authorization = "Basic " + Base64.getEncoder().encodeToString(
					(user + ":" + StringUtil.defaultIfEmpty(http.get("password"), "")).getBytes(StandardCharsets.UTF_8));
		if (authorization != null)
			setCustomHeader("Authorization", authorization);
	}
}
