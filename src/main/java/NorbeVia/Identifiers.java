package NorbeVia;

/**
 * Name helpers.
 */
public class Identifiers {
	/** Doubles the quote character inside a name. */
	public static String escape(String name, IdentifierQuote quote) {
		String q = String.valueOf(quote.closing());
		return name.replace(q, q + q);
	}
}
