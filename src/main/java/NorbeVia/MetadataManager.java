package NorbeVia;

/**
 * The metadata a query is normalised with; handed in by the query engine.
 */
public interface MetadataManager {
}
