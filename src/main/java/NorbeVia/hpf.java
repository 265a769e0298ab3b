package NorbeVia;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import javax.net.ssl.HttpsURLConnection;
import org.apache.thrift.transport.THttpClient;
import org.apache.thrift.transport.TTransportException;

/**
 * Thrift over HTTP POST: a JWT goes as its Authorization header ("Bearer ..."); otherwise a user
 * and password go as Basic authentication. HTTPS uses the connection's SSL settings.
 */
class hpf extends THttpClient {
	hpf(String url, fuc config, ConnectionContext connection) throws Exception {
		super(url);
		cuc http = config.protocol.http;
		String authorization = http.get("authentication");
		String user = http.get("user");
		if (authorization == null && !StringUtil.isNullOrEmpty(user))
			authorization = "Basic " + Base64.getEncoder().encodeToString(
					(user + ":" + StringUtil.defaultIfEmpty(http.get("password"), "")).getBytes(StandardCharsets.UTF_8));
		if (authorization != null)
			setCustomHeader("Authorization", authorization);
		if (url.startsWith("https:"))
			HttpsURLConnection.setDefaultSSLSocketFactory(SslSettings.context(connection).getSocketFactory());
	}
}
