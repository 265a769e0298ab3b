package NorbeVia;

class BidirectionalPair {
	final esb first;
	final esb second;

	public BidirectionalPair(esb f1, esb f2) {
		first = f1;
		second = f2;
	}

	public esb getOther(esb main) {
		if (ObjectUtil.areEqual(main, this.first)) {
			return this.second;
		} else if (ObjectUtil.areEqual(main, this.second)) {
			return this.first;
		} else {
			return null;
		}
	}
}
