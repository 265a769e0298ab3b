package NorbeVia;

import java.util.Hashtable;

/**
 * The context of a query being run: its owner and extra information stored by name.
 */
public class QueryContext {
	private final Object owner;
	private Hashtable<String, Object> extraInfo = new Hashtable<String, Object>();

	public QueryContext(Object owner) {
		this.owner = owner;
	}

	public Object getOwner() {
		return owner;
	}

	public Hashtable<String, Object> getExtraInfo() {
		return extraInfo;
	}

	/** Takes the parent's extra information. */
	protected void copyFrom(QueryContext parent) {
		extraInfo = new Hashtable<String, Object>(parent.extraInfo);
	}
}
