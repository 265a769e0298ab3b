package NorbeVia;

/**
 * An error in the connector's catalog of tables.
 */
public class CatalogException extends ImpalaException {
	public CatalogException(String message) {
		super(message, null);
	}
}
