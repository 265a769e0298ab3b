/*
 * Stores a connector's setting values keyed by ConnectorProperty.
 */
package NorbeVia;

import java.util.EnumMap;

/**
 * A connector's settings.
 */
public class ConnectorProperties {
	/**
	 * An unset property reads as null; EnumMap also accepts a stored null value.
	 */
	private final EnumMap<ConnectorProperty, Object> values = new EnumMap<ConnectorProperty, Object>(ConnectorProperty.class);

	public void set(ConnectorProperty property, Object value) {
		values.put(property, value);
	}

	public Object get(ConnectorProperty property) {
		return values.get(property);
	}
}
