package NorbeVia;

/**
 * Gives columns under a schema name.
 */
public interface ColumnProvider {
	void initialize(String schemaName) throws Exception;
}
