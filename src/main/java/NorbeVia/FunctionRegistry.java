package NorbeVia;

import java.util.Hashtable;

/**
 * The functions the connector registers, by upper-case name.
 */
public class FunctionRegistry {
	private static final Hashtable<String, FunctionDefinition> functions = new Hashtable<String, FunctionDefinition>();

	public static void register(FunctionDefinition function) {
		functions.put(function.getName().toUpperCase(), function);
	}
}
