package NorbeVia;

class ObjectUtil {
	static boolean areEqual(Object a, Object b) {
		return a == null ? b == null : a.equals(b);
	}
}
