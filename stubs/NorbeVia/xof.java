package NorbeVia;

/*
 * Stand-in for a class of the Thrift runtime as the maker shipped it under a short name: a thin
 * adapter that hands on to libthrift.
 */
/** The TupleScheme of a struct (libthrift's TupleScheme): a writes, b reads a struct given as mpf. */
abstract class xof implements spf {
	public abstract void a(wnf protocol, mpf struct) throws cmf;

	public abstract void b(wnf protocol, mpf struct) throws cmf;
}
