package NorbeVia;

import java.util.BitSet;

/*
 * Stand-in for a class of the Thrift runtime as the maker shipped it under a short name: a thin
 * adapter that hands on to libthrift.
 */
/** A bit set (java.util.BitSet): a sets a bit, b reads one. */
class hlf extends BitSet {
	void a(int index) {
		set(index);
	}

	boolean b(int index) {
		return get(index);
	}
}
