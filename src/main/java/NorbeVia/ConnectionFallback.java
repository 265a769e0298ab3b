package NorbeVia;

/**
 * Lets a transport's settings fall back on its connection's.
 */
class nvb {
	static void a(fuc transportConfig, ConnectionContext connection) {
		transportConfig.setConnection(connection);
	}
}
