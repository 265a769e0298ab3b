package NorbeVia;

/**
 * DSA parameters as unsigned big-endian bytes: P, Q, G, Y (public key) and X (private key).
 */
class oma {
	byte[] a;
	byte[] b;
	byte[] c;
	byte[] d;
	byte[] f;
}
