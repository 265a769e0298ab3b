package NorbeVia;

/**
 * DSA parameters as unsigned big-endian bytes: P, Q, G, Y (public key) and X (private key).
 */
class DsaParameters {
	byte[] p;
	byte[] q;
	byte[] g;
	byte[] y;
	byte[] x;
}
