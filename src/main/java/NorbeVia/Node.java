/*
 * Plan nodes report properties, take visitors and links, and compare through isEquivalent;
 * ExprComparator counts two nodes equivalent when the second is non-null and the same class.
 */
package NorbeVia;

/**
 * A node of a query plan.
 */
public interface Node {
	String getName();
	boolean isAggregate();
	boolean isCorrelated();
	boolean isDistinct();
	boolean isNullable();
	boolean isConstant();
	boolean isDeterministic();
	boolean isSubquery();
	boolean isStar();
	void setEndIndex(int index);
	void accept(NodeVisitor visitor);
	void link(Link from, Link to);
	java.util.List<Link> getChildren();
	boolean isEquivalent(Node other, EvalContext context) throws Exception;
	Node[] nodes();
}
