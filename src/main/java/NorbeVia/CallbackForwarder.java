/*
 * Wraps a pq writer and relays each yqa callback it receives to an optional ppe sink. The
 * constructor builds the writer with this object as its first argument and runs a fixed setup
 * sequence on it. writeText, writeEntry and lookupString pass straight through to the writer and
 * rethrow any SignatureException wrapped in yse.
 */
package NorbeVia;

public class CallbackForwarder
		implements yqa {
	private pq writer;
	private ppe sink;

	public CallbackForwarder() {
		this(null);
	}

	public CallbackForwarder(ppe sink) {
		this(sink, null);
	}

	public CallbackForwarder(ppe sink,
			Object csspResources) {
		this.writer = null;
		this.sink = null;

		this.sink = sink;
		try {
			// Without separate resources, this object is passed in both positions.
			this.writer = new pq(
					this,
					csspResources == null ? this
							: csspResources);

			// bW is true only while the setup calls run and is set back to false after they
			// succeed; a SignatureException leaves the constructor through yse before that reset.
			this.writer.bW = true;

			this.writer.e(false);
			this.writer.f_("");
			this.writer.q(0);
			this.writer.a_("");
			this.writer.j(false);
			this.writer.G(0);
			this.writer.i(60);
		} catch (SignatureException ex) {
			throw new yse(ex);
		}
		this.writer.bW = false;
	}

	public void writeText(String text) {
		try {
			this.writer.a(new jr(text));
		} catch (SignatureException ex) {
			throw new yse(ex);
		}
	}

	public void writeEntry(int key, String text,
			String textStyle, String selectClause) {
		try {
			this.writer.a(new jr(key, text, textStyle,
					selectClause));
		} catch (SignatureException ex) {
			throw new yse(ex);
		}
	}

	public String lookupString(String stringName) {
		try {
			return this.writer.aU(stringName);
		} catch (SignatureException ex) {
			throw new yse(ex);
		}
	}

	/**
	 * Each callback does nothing when no sink was given; note that h goes to sink.b and b_ goes to
	 * the single-String sink.a, so the names differ between the two sides.
	 */
	@Override
	public void g(int i) {
		if (this.sink != null) {
			this.sink.a(i);
		}
	}

	@Override
	public void a(int i, String text) {
		if (this.sink != null) {
			this.sink.a(i, text);
		}
	}

	@Override
	public void a(int type, int propGroup,
			boolean[] value) {
		if (this.sink != null) {
			this.sink.a(type, propGroup, value);
		}
	}

	@Override
	public void a(String text, String closeHandle) {
		if (this.sink != null) {
			this.sink.a(text, closeHandle);
		}
	}

	@Override
	public void a(int primaryIndex, String index,
			String index2) {
		if (this.sink != null) {
			this.sink.a(primaryIndex, index, index2);
		}
	}

	@Override
	public void a(int i, long start, long count, int type) {
		if (this.sink != null) {
			this.sink.a(i, start, count, type);
		}
	}

	@Override
	public void a(byte[] bytes, String enumeration,
			String imageName, String text,
			boolean[] flags) {
		if (this.sink != null) {
			this.sink.a(bytes, enumeration, imageName,
					text, flags);
		}
	}

	@Override
	public void b_(String source) {
		if (this.sink != null) {
			this.sink.a(source);
		}
	}

	@Override
	public void h(int i) {
		if (this.sink != null) {
			this.sink.b(i);
		}
	}

	@Override
	public void a(int id0,
			long adjustments0, int id1,
			byte[] adjustments1) {
		if (this.sink != null) {
			this.sink.a(id0, adjustments0, id1,
					adjustments1);
		}
	}
}
