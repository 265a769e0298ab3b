package NorbeVia;

class NodeUtil {
	static boolean isLiteral(Expr expr) {
		return expr instanceof Literal;
	}
}
