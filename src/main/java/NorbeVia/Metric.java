package NorbeVia;

/**
 * A measure a query context keeps.
 */
public interface Metric {
	/**
	 * Resets the measure to its starting state.
	 */
	void clear();
}
