package NorbeVia;

/**
 * Base of an asymmetric algorithm: its key size in bits and the legal key sizes.
 */
abstract class AsymmetricAlgorithm {
	protected int keySize;
	/**
	 * Each range gives a minimum, a maximum and a step, all in bits.
	 */
	protected KeySizes[] legalKeySizes;
}
