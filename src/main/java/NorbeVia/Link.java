package NorbeVia;

/**
 * A link between nodes of a query plan; handed in by the query engine.
 */
public interface Link {
}
