/*
 * Holds a literal's value with its source text, java.sql.Types type and a local-time flag. It
 * reports scale from BigDecimal values and orders values nulls first. NULL is a shared instance
 * with no value and the text NULL.
 */
package NorbeVia;

import java.math.BigDecimal;

/**
 * A constant value with the text it was written as and its java.sql.Types type.
 */
public class ConstValue implements Datum {
	public static final ConstValue NULL = new ConstValue(null, "NULL", java.sql.Types.NULL, false);
	private Object value;
	private final String text;
	private final int type;
	private final boolean localTime;

	public ConstValue(Object value, String text, int type, boolean localTime) {
		this.value = value;
		this.text = text;
		this.type = type;
		this.localTime = localTime;
	}

	@Override
	public Object getValue() {
		return value;
	}

	@Override
	public void setValue(Object value) {
		this.value = value;
	}

	@Override
	public boolean isNull() {
		return value == null;
	}

	@Override
	public int getScale() {
		// Only BigDecimal has a scale: 1.50 gives 2, and any other value gives 0.
		return value instanceof BigDecimal ? ((BigDecimal) value).scale() : 0;
	}

	@Override
	public int getType() {
		return type;
	}

	/** Nulls first, numbers by value, anything else by its text. */
	@Override
	public int compareTo(Datum other, EvalContext context) {
		// A null value, or a null other, sorts before any value, and two nulls are equal.
		Object a = getValue(), b = other == null ? null : other.getValue();
		if (a == null || b == null)
			return a == null ? (b == null ? 0 : -1) : 1;
		// Numbers are compared through BigDecimal made from their text, so Integer 2 and Double
		// 2.0 compare equal; mixed kinds fall back to text order, where "10" sorts before "9".
		if (a instanceof Number && b instanceof Number)
			return new BigDecimal(a.toString()).compareTo(new BigDecimal(b.toString()));
		return a.toString().compareTo(b.toString());
	}

	@Override
	public String toString() {
		// A null value prints as its text, so NULL prints "NULL".
		return value == null ? text : value.toString();
	}
}
