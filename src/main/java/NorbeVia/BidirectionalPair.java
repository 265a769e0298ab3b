/*
 * Holds two elements and, given either one, returns the other; it returns null if neither matches.
 */
package NorbeVia;

class BidirectionalPair {
	final PairElement first;
	final PairElement second;

	public BidirectionalPair(PairElement f1, PairElement f2) {
		first = f1;
		second = f2;
	}

	public PairElement getOther(PairElement main) {
		if (ObjectUtil.areEqual(main, this.first)) {
			return this.second;
		} else if (ObjectUtil.areEqual(main, this.second)) {
			return this.first;
		} else {
			return null;
		}
	}
}
