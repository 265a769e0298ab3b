package NorbeVia;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TTupleProtocol;

/*
 * Stand-in for a class of the Thrift runtime as the maker shipped it under a short name: a thin
 * adapter that hands on to libthrift.
 */
/** The tuple protocol (TTupleProtocol): a writes a bit set, b reads one. */
class wof extends wnf {
	wof(TTupleProtocol protocol) {
		super(protocol);
	}

	void a(hlf bits, int size) throws cmf {
		try {
			((TTupleProtocol) protocol).writeBitSet(bits, size);
		} catch (TException e) {
			throw new cmf(e);
		}
	}

	hlf b(int size) throws cmf {
		try {
			hlf bits = new hlf();
			bits.or(((TTupleProtocol) protocol).readBitSet(size));
			return bits;
		} catch (TException e) {
			throw new cmf(e);
		}
	}
}
