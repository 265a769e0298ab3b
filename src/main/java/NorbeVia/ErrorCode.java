package NorbeVia;

/**
 * The part of the product an error comes from.
 */
public enum ErrorCode {
	CORE
}
