package NorbeVia;

/**
 * Visits the nodes of a query plan; handed in by the query engine.
 */
public interface NodeVisitor {
}
