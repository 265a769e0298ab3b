package NorbeVia;

/**
 * A range of legal key sizes: minimum, maximum and step, in bits.
 */
class vza {
	final int min;
	final int max;
	final int skip;

	vza(int min, int max, int skip) {
		this.min = min;
		this.max = max;
		this.skip = skip;
	}
}
