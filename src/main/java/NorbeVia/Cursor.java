package NorbeVia;

/**
 * An open cursor of the query engine.
 */
public interface Cursor {
	void close() throws Exception;
}
