package NorbeVia;

/**
 * A column of a column set.
 */
public interface Column {
	String getName();
	int getType();
	int getPrecision();
	int getScale();
}
