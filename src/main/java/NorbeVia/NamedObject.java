package NorbeVia;

/**
 * Something with a name.
 */
public interface NamedObject {
	/**
	 * The name as the object reports it. No case rule applies here.
	 */
	String getName();
}
