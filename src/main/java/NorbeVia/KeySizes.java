package NorbeVia;

/**
 * A range of legal key sizes: minimum, maximum and step, in bits.
 */
class KeySizes {
	final int min;
	final int max;
	/**
	 * skip is the step. A range of 128, 256 and 64 allows 128, 192 and 256.
	 */
	final int skip;

	KeySizes(int min, int max, int skip) {
		this.min = min;
		this.max = max;
		this.skip = skip;
	}
}
