package NorbeVia;

/**
 * The rows a query engine execution gives.
 */
public interface Rows {
	void close() throws Exception;
}
