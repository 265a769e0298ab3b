package NorbeVia;

/**
 * A query engine configuration; handed in by the query engine.
 */
public interface Config {
}
