package NorbeVia;

/**
 * The connection settings an upload runs with; handed in by its caller.
 */
public interface ConnectionConfig {
}
