package NorbeVia;

/**
 * Where a connection writes what it does; level 1 is an error, higher levels are more detailed.
 */
public interface Logger {
	/**
	 * PlainSocket logs its connection attempts at level 3.
	 */
	void log(int level, LogCategory category, String message);
}
