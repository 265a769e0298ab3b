package NorbeVia;

/**
 * Converts a value to a java.sql.Types type.
 */
public interface Converter {
	Object convert(Object value, int sqlType, int scale) throws Exception;
}
