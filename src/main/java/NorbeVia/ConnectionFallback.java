package NorbeVia;

/**
 * Lets a transport's settings fall back on its connection's.
 */
class ConnectionFallback {
	static void apply(TransportSettings transportConfig, ConnectionContext connection) {
		// Hands the connection over as it is, and copies none of its settings.
		transportConfig.setConnection(connection);
	}
}
