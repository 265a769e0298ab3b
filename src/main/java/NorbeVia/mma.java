package NorbeVia;

/**
 * Base of an asymmetric algorithm: its key size in bits and the legal key sizes.
 */
abstract class mma {
	protected int a;
	protected vza[] b;
}
