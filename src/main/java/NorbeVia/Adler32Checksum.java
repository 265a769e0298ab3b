/*
 * Computes an Adler-32 checksum incrementally: update can be called repeatedly over chunks, and
 * getValue or toBytes read the current result.
 */
package NorbeVia;

public class Adler32Checksum implements ChecksumAlgorithm {
	int modulus = 65521;
	int sumA = 1;

	int sumB = 0;

	@Override
	public void update(byte[] data, int offset, int length) {
		for (int i = offset; i < offset + length; i++) {
			sumA = (sumA + (data[i] & 0xFF)) % modulus;
			sumB = (sumB + sumA) % modulus;
		}
	}

	@Override
	public long getValue() {
		return ((long) sumB << 16) + sumA;
	}

	public byte[] toBytes() {
		long value = getValue();
		byte[] b = new byte[4];
		// The value is written big-endian, so b[0] takes bits 24-31.
		for (int i = 0; i < b.length; i++)
			b[i] = (byte) (value >> (24 - i * 8) & 0xFF);
		return b;
	}
}
