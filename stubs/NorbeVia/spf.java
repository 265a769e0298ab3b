package NorbeVia;

/*
 * Stand-in for a class of the Thrift runtime as the maker shipped it under a short name: a thin
 * adapter that hands on to libthrift.
 */
/** How a struct is read (a) and written (b) (IScheme). */
interface spf<T> {
	void a(wnf protocol, T struct) throws cmf;

	void b(wnf protocol, T struct) throws cmf;
}
