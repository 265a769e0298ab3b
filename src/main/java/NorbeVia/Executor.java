package NorbeVia;

/**
 * Runs requests; handed in by the query engine.
 */
public interface Executor {
	Cursor openCursor(Request request) throws Exception;
	Rows execute(Cursor cursor, QueryContext context, int flags) throws Exception;
}
