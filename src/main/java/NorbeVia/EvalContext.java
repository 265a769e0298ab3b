package NorbeVia;

/**
 * What the query engine hands to an expression or function it evaluates.
 */
public interface EvalContext {
	boolean isLocalTime();

	Symbol lookupSymbol(String name) throws Exception;

	Converter getConverter(boolean strict);
}
