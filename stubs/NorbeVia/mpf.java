package NorbeVia;

/*
 * Stand-in for a class of the Thrift runtime as the maker shipped it under a short name: a thin
 * adapter that hands on to libthrift.
 */
/** A struct that schemes read and write (TBase). */
interface mpf {
}
