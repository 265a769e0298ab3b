package NorbeVia;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TTupleProtocol;
import org.apache.thrift.scheme.StandardScheme;

/*
 * Stand-in for a class of the Thrift runtime as the maker shipped it under a short name: a thin
 * adapter that hands on to libthrift.
 */
/** A protocol (TProtocol); a tuple protocol is a wof. */
class wnf {
	private static final TStruct STRUCT = new TStruct("");
	final TProtocol protocol;

	wnf(TProtocol protocol) {
		this.protocol = protocol;
	}

	static wnf of(TProtocol protocol) {
		return protocol instanceof TTupleProtocol ? new wof((TTupleProtocol) protocol) : new wnf(protocol);
	}

	private interface Call<R> {
		R run() throws TException;
	}

	private static <R> R call(Call<R> call) throws cmf {
		try {
			return call.run();
		} catch (TException e) {
			throw new cmf(e);
		}
	}

	/** True for a protocol that uses the standard scheme. */
	boolean C() {
		return StandardScheme.class.equals(protocol.getScheme());
	}

	void j() throws cmf {
		call(protocol::readStructBegin);
	}

	jmf l() throws cmf {
		return call(() -> {
			org.apache.thrift.protocol.TField f = protocol.readFieldBegin();
			return new jmf(f.name, f.type, f.id);
		});
	}

	void m() throws cmf {
		call(() -> { protocol.readFieldEnd(); return null; });
	}

	void k() throws cmf {
		call(() -> { protocol.readStructEnd(); return null; });
	}

	byte u() throws cmf {
		return call(protocol::readByte);
	}

	void b() throws cmf {
		call(() -> { protocol.writeStructBegin(STRUCT); return null; });
	}

	void a(jmf field) throws cmf {
		call(() -> { protocol.writeFieldBegin(field); return null; });
	}

	void a(byte value) throws cmf {
		call(() -> { protocol.writeByte(value); return null; });
	}

	void d() throws cmf {
		call(() -> { protocol.writeFieldEnd(); return null; });
	}

	void e() throws cmf {
		call(() -> { protocol.writeFieldStop(); return null; });
	}

	void c() throws cmf {
		call(() -> { protocol.writeStructEnd(); return null; });
	}
}
