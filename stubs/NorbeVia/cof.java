package NorbeVia;

/*
 * Stand-in for a class of the Thrift runtime as the maker shipped it under a short name: a thin
 * adapter that hands on to libthrift.
 */
/** A generated struct (TBase): a reads it, b writes it. */
abstract class cof<T, F> implements mpf {
	public abstract void a(wnf iprot) throws cmf;

	public abstract void b(wnf oprot) throws cmf;
}
