package NorbeVia;

import static org.junit.Assert.*;

import org.junit.Test;

public class BidirectionalPairTest {
	@Test
	public void givesTheOtherEndAndNullForAStranger() {
		esb left = new esb();
		esb right = new esb();
		BidirectionalPair pair = new BidirectionalPair(left, right);
		assertSame(right, pair.getOther(left));
		assertSame(left, pair.getOther(right));
		assertNull(pair.getOther(new esb()));
	}
}
