package NorbeVia;

/**
 * Where an error comes from.
 */
public enum ErrorType {
	DATA_SOURCE, HTTP, THROTTLED, UNAVAILABLE
}
