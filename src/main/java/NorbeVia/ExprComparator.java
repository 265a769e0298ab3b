package NorbeVia;

/**
 * The last check of two nodes' equivalence, once names and tables agree: they are the same kind of node.
 */
class ExprComparator {
	static boolean areEquivalent(Node a, Node b, EvalContext context) {
		return b != null && a.getClass() == b.getClass();
	}
}
