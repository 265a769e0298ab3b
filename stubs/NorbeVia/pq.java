package NorbeVia;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the maker's writer component, whose behaviour the project's files don't show: it
 * keeps the settings it is given and the entries written, tells its listener of each entry
 * (a(key, text)), and looks a string up as the last entry written with that style.
 */
class pq {
	boolean bW;
	private final yqa listener;
	private final Object resources;
	private final List<jr> entries = new ArrayList<jr>();
	boolean verbose;
	String name;
	int mode;
	String prefix;
	boolean strict;
	int flags;
	int timeout;

	pq(yqa listener, Object resources) throws SignatureException {
		this.listener = listener;
		this.resources = resources;
	}

	void e(boolean verbose) throws SignatureException {
		this.verbose = verbose;
	}

	void f_(String name) throws SignatureException {
		this.name = name;
	}

	void q(int mode) throws SignatureException {
		this.mode = mode;
	}

	void a_(String prefix) throws SignatureException {
		this.prefix = prefix;
	}

	void j(boolean strict) throws SignatureException {
		this.strict = strict;
	}

	void G(int flags) throws SignatureException {
		this.flags = flags;
	}

	void i(int timeout) throws SignatureException {
		this.timeout = timeout;
	}

	void a(jr entry) throws SignatureException {
		entries.add(entry);
		listener.a(entry.key, entry.text);
	}

	String aU(String style) throws SignatureException {
		for (int i = entries.size() - 1; i >= 0; i--)
			if (style != null && style.equals(entries.get(i).textStyle))
				return entries.get(i).text;
		throw new SignatureException(201, "No string named " + style + ".");
	}
}
