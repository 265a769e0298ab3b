package NorbeVia;

/**
 * The data source a query is normalised for; handed in by the query engine.
 */
public interface DataSource {
}
