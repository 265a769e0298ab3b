package NorbeVia;

/**
 * A length of time, as an interval literal gives it.
 */
public class TimeSpan {
}
