package NorbeVia;

import org.apache.thrift.TException;

/*
 * Stand-in for a class of the Thrift runtime as the maker shipped it under a short name: a thin
 * adapter that hands on to libthrift.
 */
/** A Thrift error (TException). */
class cmf extends TException {
	cmf(Throwable cause) {
		super(cause);
	}
}
