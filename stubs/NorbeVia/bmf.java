package NorbeVia;

import org.apache.thrift.EncodingUtils;

/*
 * Stand-in for a class of the Thrift runtime as the maker shipped it under a short name: a thin
 * adapter that hands on to libthrift.
 */
/** Bit helpers for a struct's set-field flags (EncodingUtils). */
class bmf {
	static boolean a(byte bits, int position) {
		return EncodingUtils.testBit(bits, position);
	}

	static byte a(byte bits, int position, boolean value) {
		return EncodingUtils.setBit(bits, position, value);
	}
}
