package NorbeVia;

/**
 * A value in evaluation, with its SQL type and scale.
 */
public interface Datum {
	Object getValue();
	void setValue(Object value);
	boolean isNull();
	int getScale();
	int getType();
	int compareTo(Datum other, EvalContext context);
}
