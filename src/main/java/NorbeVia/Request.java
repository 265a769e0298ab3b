package NorbeVia;

/**
 * What a runner asks an executor to open a cursor for.
 */
public class Request {
	final Config config;
	/**
	 * Kept as given. This class gives it no meaning.
	 */
	final int kind;

	public Request(Config config, int kind) {
		this.config = config;
		this.kind = kind;
	}
}
