package NorbeVia;

/**
 * A query engine plan; handed in by the query engine.
 */
public interface QueryPlan {
}
