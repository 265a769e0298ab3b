package NorbeVia;

/**
 * INTERVAL value unit; a negative interval prints its value with a minus sign, an operation in parentheses.
 */
public class IntervalExpr extends FunctionContext {
	private final boolean positive;
	private Expr value;
	private final IntervalSpec spec;
	private final IntervalSpec endSpec;

	public IntervalExpr(boolean positive, Expr value, IntervalSpec spec, IntervalSpec endSpec) {
		this.positive = positive;
		this.value = value;
		this.spec = spec;
		this.endSpec = endSpec;
	}

	@Override
	public Expr map(RewriteRule r) throws Exception {
		// The value is rewritten before the rule sees the interval itself.
		value = value.map(r);
		return r.apply(this);
	}

	@Override
	public String toSql(ExprFormatter f) throws Exception {
		String v = f.format(value);
		// An operation is wrapped so the minus applies to all of it: INTERVAL -(a + 1) DAY.
		return "INTERVAL " + (positive ? "" : "-") + (value instanceof BinaryOp ? "(" + v + ")" : v) + " " + spec.unit
				+ (endSpec == null ? "" : " TO " + endSpec.unit);
	}
}
