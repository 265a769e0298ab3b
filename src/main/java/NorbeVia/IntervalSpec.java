package NorbeVia;

/**
 * The unit of an INTERVAL and the tokens it was written with.
 */
public class IntervalSpec {
	final DateUnit unit;
	final Token[] tokens;

	public IntervalSpec(DateUnit unit, Token[] tokens) {
		this.unit = unit;
		this.tokens = tokens;
	}
}
