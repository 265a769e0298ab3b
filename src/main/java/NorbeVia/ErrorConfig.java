package NorbeVia;

import java.util.Vector;

/**
 * How error responses of a service are read: the rules that recognise one, the keys whose values
 * make the error code, and the keys whose values make its message.
 */
public class ErrorConfig {
	private final Vector<String> requiredKeys = new Vector<String>();
	private final Vector<String> optionalKeys = new Vector<String>();
	private final Vector<ResponseRule> rules = new Vector<ResponseRule>();

	public Vector<String> getRequiredKeys() {
		return requiredKeys;
	}

	public Vector<String> getOptionalKeys() {
		return optionalKeys;
	}

	public Vector<ResponseRule> getRules() {
		return rules;
	}
}
