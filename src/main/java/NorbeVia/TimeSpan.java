package NorbeVia;

/**
 * A length of time, as an interval literal gives it.
 */
public class TimeSpan {
	final long millis;

	TimeSpan(long millis) {
		this.millis = millis;
	}
}
