package NorbeVia;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TProtocolUtil;

/*
 * Stand-in for a class of the Thrift runtime as the maker shipped it under a short name: a thin
 * adapter that hands on to libthrift.
 */
/** Skips a value of a type (TProtocolUtil.skip). */
class ynf {
	static void a(wnf protocol, byte type) throws cmf {
		try {
			TProtocolUtil.skip(protocol.protocol, type);
		} catch (TException e) {
			throw new cmf(e);
		}
	}
}
