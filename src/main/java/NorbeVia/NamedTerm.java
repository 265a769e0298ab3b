/*
 * Wraps one fragment Term under the name held in label; never a leaf.
 */
package NorbeVia;

class NamedTerm extends Term {
	
	NamedTerm(Term fragment, String name, int line, int col) {
		super(fragment, null, null, null, line, col);
		this.label = name;
	}
	
	@Override
	public boolean isLeaf() {
		return false;
	}

	public String label;
}
