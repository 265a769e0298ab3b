package NorbeVia;

/**
 * The SSL settings of a connection, read by name.
 */
interface jfc {
	String getProperty(String name);
}
