/*
 * Holds a query context's result items, a case-insensitive set of names and a fetch mode, all
 * taken from a parent context at construction. A context built from another ResultContext inherits
 * its keepOriginal flag and mode and gets a new names set holding the same entries. A context
 * built from any other kind of parent starts with an empty items list, keepOriginal true and mode
 * None.
 */
package NorbeVia;

import java.util.HashSet;
import java.util.Iterator;

class ResultContext extends QueryContext {
	enum FetchMode {
		None, Full, Immediate
	}

	private ExprList<FunctionContext> items = new ExprList<FunctionContext>();
	private boolean keepOriginal;
	private HashSet<String> names;
	private FetchMode mode = FetchMode.None;

	public ResultContext(QueryContext parent) {
		this(parent, parent instanceof ResultContext ? ((ResultContext) parent).keepOriginal : true,
				parent instanceof ResultContext ? ((ResultContext) parent).mode : FetchMode.None);
	}

	public ResultContext(QueryContext parent, boolean keepOriginal, FetchMode mode) {
		super(parent.getOwner());
		this.keepOriginal = keepOriginal;
		this.mode = mode;
		copyFrom(parent);
	}

	public ExprList<FunctionContext> getItems() {
		return this.items;
	}

	@Override
	public Object clone() {
		return new ResultContext(this);
	}

	@Override
	protected void copyFrom(QueryContext parent) {
		super.copyFrom(parent);
		if (parent instanceof ResultContext) {
			this.items = (ExprList<FunctionContext>) ((ResultContext) parent).items.clone();
			if (((ResultContext) parent).names != null) {
				this.names = new HashSet<String>();
				for (Iterator iter = ((ResultContext) parent).names.iterator(); iter.hasNext();)
					this.names.add((String) iter.next());
			}
		} else
			this.items = new ExprList<FunctionContext>();
	}

	public boolean isKeepOriginal() {
		return this.keepOriginal;
	}

	public boolean isNoneMode() {
		return this.mode == FetchMode.None;
	}

	public boolean isFullMode() {
		return this.mode == FetchMode.Full;
	}

	/**
	 * Names are stored lower-cased so that containsName matches regardless of case; a null name is
	 * skipped, but the set is still created.
	 */
	public void addName(NamedObject icon) {
		if (this.names == null)
			this.names = new HashSet<String>();
		String v = icon.getName();
		if (v != null)
			this.names.add(v.toLowerCase());
	}

	/**
	 * Returns false when no name was ever added or when the object's name is null.
	 */
	public boolean containsName(NamedObject icon) {
		return this.names != null && icon.getName() != null && this.names.contains(icon.getName().toLowerCase());
	}
}
