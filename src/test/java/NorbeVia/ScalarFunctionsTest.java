package NorbeVia;

import static org.junit.Assert.*;

import java.nio.charset.StandardCharsets;
import java.sql.Timestamp;
import java.time.Instant;
import org.junit.Test;

public class ScalarFunctionsTest {
	private static Object call(ScalarFunction function, Object... args) throws Exception {
		// Every function is called with a null context.
		return function.evaluate(null, args);
	}

	private static void assertRefused(String message, ScalarFunction function, Object... args) throws Exception {
		try {
			call(function, args);
			fail("expected: " + message);
		} catch (ImpalaException e) {
			assertEquals(message, e.getMessage());
		}
	}

	@Test
	public void tanOfANumberANullAndAWrongArgumentCount() throws Exception {
		// A numeric string is converted before evaluation. The delta of 0 requires an exact
		// result.
		assertEquals(Math.tan(0.5), (Double) call(new TanFunction(), "0.5"), 0);
		assertNull(call(new TanFunction(), (Object) null));
		assertRefused("Function TAN takes 1 to 1 arguments, not 2.", new TanFunction(), 1, 2);
	}

	@Test
	public void fromUnixTimeInSecondsAndInMillis() throws Exception {
		Instant expected = Instant.parse("2021-03-04T05:06:07Z");
		assertEquals(expected, ((Timestamp) call(new FromUnixTimeFunction(), expected.getEpochSecond())).toInstant());
		// With false as the second argument the number is read as milliseconds; without it, as
		// seconds.
		assertEquals(expected, ((Timestamp) call(new FromUnixTimeFunction(), expected.toEpochMilli(), false)).toInstant());
		// A null flag yields null, just as a null time does.
		assertNull(call(new FromUnixTimeFunction(), 1L, null));
		assertNull(call(new FromUnixTimeFunction(), (Object) null));
	}

	@Test
	public void dateTimeFromPartsAndEachPartOutOfRange() throws Exception {
		Object value = call(new DateTimeFromPartsFunction(), 2020, 2, 29, 23, 59, 58, 123);
		assertEquals(Instant.parse("2020-02-29T23:59:58.123Z"), ((Timestamp) value).toInstant());
		Object[] good = { 2020, 2, 29, 23, 59, 58, 123 };
		// Each bad value lies just outside its range, e.g. month 13, hour 24, milliseconds 1000.
		Object[] bad = { -1, 13, 32, 24, 60, 60, 1000 };
		String[] messages = { "Year is not a valid value.", "Month is not a valid value.", "Day is not a valid value.",
				"Hour is not a valid value.", "Minutes is not a valid value.", "Seconds is not a valid value.",
				"Milliseconds are not a valid value." };
		for (int i = 0; i < good.length; i++) {
			// Cloning changes one part per call. A non-numeric part gives the same message as an
			// out-of-range one.
			Object[] args = good.clone();
			args[i] = bad[i];
			assertRefused(messages[i], new DateTimeFromPartsFunction(), args);
			args[i] = "x";
			assertRefused(messages[i], new DateTimeFromPartsFunction(), args);
		}
	}

	@Test
	public void datetime2FromPartsComputesTheFractionAndChecksPrecision() throws Exception {
		Timestamp padded = (Timestamp) call(new Datetime2FromPartsFunction(), 2011, 8, 15, 14, 23, 44, 5, 3);
		// Fraction 5 at precision 3 is 5 ms: .005.
		assertEquals(Instant.parse("2011-08-15T14:23:44.005Z"), padded.toInstant());
		// At precision 7 the unit is 100 ns, so 5 -> 500 ns.
		assertEquals(500, ((Timestamp) call(new Datetime2FromPartsFunction(), 2011, 8, 15, 14, 23, 44, 5, 7)).getNanos());
		Timestamp cut = (Timestamp) call(new Datetime2FromPartsFunction(), 2011, 8, 15, 14, 23, 44, 12345, 2);
		// A fraction longer than the precision keeps its leading digits: 12345 at precision 2 ->
		// .12 s; at precision 0, nothing.
		assertEquals(120000000, cut.getNanos());
		assertEquals(0, ((Timestamp) call(new Datetime2FromPartsFunction(), 2011, 8, 15, 14, 23, 44, 12345, 0)).getNanos());
		assertRefused("Precision parameter is not valid.", new Datetime2FromPartsFunction(), 2011, 8, 15, 14, 23, 44, 5, -1);
		assertRefused("Fraction is not valid.", new Datetime2FromPartsFunction(), 2011, 8, 15, 14, 23, 44, -5, 3);
		assertRefused("Day is not a valid value.", new Datetime2FromPartsFunction(), 2011, 8, 0, 14, 23, 44, 5, 3);
	}

	@Test
	public void textDecodeAndItsArgumentChecks() throws Exception {
		assertEquals("h\u00e9", call(new TextDecodeFunction(), "h\u00e9".getBytes(StandardCharsets.UTF_8), "UTF-8"));
		assertNull(call(new TextDecodeFunction(), null, "UTF-8"));
		assertRefused("TEXT_DECODE requires a binary array as the first input.", new TextDecodeFunction(), "abc", "UTF-8");
		// The charset must be given by name; the number 8 is refused.
		assertRefused("TEXT_DECODE requires a Charset name as the second input.", new TextDecodeFunction(), new byte[0], 8);
	}
}
