package NorbeVia;

/**
 * A column's length, precision and scale.
 */
public class ColumnDetails {
	public final int length;
	public final int precision;
	public final int scale;

	public ColumnDetails(int length, int precision, int scale) {
		this.length = length;
		this.precision = precision;
		this.scale = scale;
	}
}
