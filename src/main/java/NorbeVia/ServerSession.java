package NorbeVia;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A connection's session on the server: its client and the server's version.
 */
class ServerSession {
	RpcClient transport;
	ConnectionContext context;
	private int[] version = { 0, 0, 0 };

	void setContext(ConnectionContext context) {
		this.context = context;
	}

	boolean isConnected() {
		return transport != null && transport.isOpen();
	}

	RpcClient getTransport() {
		return transport;
	}

	/** Keeps the first major.minor.patch of the version text; none counts as 0.0.0. */
	void setServerVersion(String text) {
		Matcher m = Pattern.compile("(\\d+)\\.(\\d+)\\.(\\d+)").matcher(text);
		version = m.find() ? new int[] { Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3)) }
				: new int[] { 0, 0, 0 };
	}

	/** Below zero where the server's version is older than the one given. */
	int compareVersion(int major, int minor, int patch) {
		int[] other = { major, minor, patch };
		for (int i = 0; i < 3; i++)
			if (version[i] != other[i])
				return Integer.compare(version[i], other[i]);
		return 0;
	}
}
