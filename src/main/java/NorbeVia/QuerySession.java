package NorbeVia;

/**
 * A query engine session; handed in by the query engine.
 */
public interface QuerySession {
}
