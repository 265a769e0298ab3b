package NorbeVia;

/**
 * An error of the connector, as the data engine sees it.
 */
public class ImpalaException extends QueryException {
	public ImpalaException(String message, Throwable cause) {
		super(message, cause);
	}
}
