/*
 * Immutable node of a binary tree of text with an optional fragment link and the line and column
 * where it was found.
 */
package NorbeVia;

class Term {
	final Term fragment;
	final String text;
	final Term left;
	final Term right;
	final int line;
	final int col;

	Term(Term fragment, String text, Term left, Term right, int line, int col) {
		this.fragment = fragment;
		this.text = text;
		this.left = left;
		this.right = right;
		this.line = line;
		this.col = col;
	}

	public boolean isLeaf() {
		return left == null && right == null;
	}
}
