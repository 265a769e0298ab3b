package NorbeVia;

class ObjectUtil {
	/** True for null, an empty string or an empty collection. */
	static boolean isEmpty(Object value) {
		return value == null || (value instanceof String && ((String) value).isEmpty())
				|| (value instanceof java.util.Collection && ((java.util.Collection<?>) value).isEmpty());
	}

	static boolean areEqual(Object a, Object b) {
		return a == null ? b == null : a.equals(b);
	}
}
