package NorbeVia;

/**
 * A named value of an evaluation context (a constant or parameter).
 */
public interface Symbol {
	Object getValue();
	String getText();
	int getTypeCode();
	String getName();
}
