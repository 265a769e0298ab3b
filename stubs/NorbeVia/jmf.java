package NorbeVia;

import org.apache.thrift.protocol.TField;

/*
 * Stand-in for a class of the Thrift runtime as the maker shipped it under a short name: a thin
 * adapter that hands on to libthrift.
 */
/** A field header (TField): b is its type, c its id. */
class jmf extends TField {
	final byte b;
	final short c;

	jmf(String name, byte type, short id) {
		super(name, type, id);
		this.b = type;
		this.c = id;
	}
}
