/*
 * Checks that a pair returns the opposite element for either member, compared by identity, and
 * null for an element it does not hold.
 */
package NorbeVia;

import static org.junit.Assert.*;

import org.junit.Test;

public class BidirectionalPairTest {
	@Test
	public void givesTheOtherEndAndNullForAStranger() {
		PairElement left = new PairElement();
		PairElement right = new PairElement();
		BidirectionalPair pair = new BidirectionalPair(left, right);
		assertSame(right, pair.getOther(left));
		assertSame(left, pair.getOther(right));
		assertNull(pair.getOther(new PairElement()));
	}
}
