/*
 * Holds a transport's settings under lower-cased names and answers lookups from them first, then
 * from the attached connection's properties.
 */
package NorbeVia;

import java.util.HashMap;

/**
 * A transport's settings: those set on it, else the connection's.
 */
class TransportSettings {
	final TransportProtocol protocol;
	final boolean keepAlive;
	private final HashMap<String, String> settings = new HashMap<String, String>();
	private ConnectionContext connection;

	TransportSettings(TransportProtocol protocol, boolean keepAlive) {
		this.protocol = protocol;
		this.keepAlive = keepAlive;
	}

	void set(String name, String value) {
		settings.put(name.toLowerCase(), value);
	}

	void setConnection(ConnectionContext connection) {
		this.connection = connection;
	}

	String get(String name) {
		String value = settings.get(name.toLowerCase());
		// A locally set name wins in any case, as set("Timeout","30") makes get("TIMEOUT") give
		// "30"; otherwise the connection answers, or null if none is attached.
		return value != null || connection == null ? value : connection.getProperty(name);
	}
}
