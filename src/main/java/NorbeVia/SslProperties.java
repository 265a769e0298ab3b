package NorbeVia;

/**
 * The SSL settings of a connection, read by name.
 */
interface SslProperties {
	/**
	 * SslSettings treats a null value and an empty one alike, as unset.
	 */
	String getProperty(String name);
}
