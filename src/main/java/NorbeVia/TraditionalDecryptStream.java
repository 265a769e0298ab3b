/*
 * Decrypts entry data as it is read: the constructor feeds the password into three running keys,
 * then reads and decrypts the 12-byte header to check the password, and each later read decrypts
 * bytes in place while advancing the same keys. Bytes must therefore pass through in order from
 * the header on.
 */
package NorbeVia;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Traditional PKWARE decryption (ZipCrypto): three keys updated with the password and each plain
 * byte; the 12-byte header's last byte must match the CRC's high byte (or the DOS time's, for an
 * entry with a data descriptor).
 */
class TraditionalDecryptStream extends FilterInputStream {
	private static final int[] TABLE = new int[256];
	private int key0 = 0x12345678;
	private int key1 = 0x23456789;
	private int key2 = 0x34567890;

	static {
		// Each entry is the reflected CRC-32 of one byte value, built by eight shift-and-xor
		// steps.
		for (int i = 0; i < 256; i++) {
			int c = i;
			for (int k = 0; k < 8; k++)
				c = (c & 1) != 0 ? 0xedb88320 ^ (c >>> 1) : c >>> 1;
			TABLE[i] = c;
		}
	}

	TraditionalDecryptStream(InputStream in, byte[] password, long crc, int dosTime) throws IOException {
		super(in);
		for (byte b : password)
			update(b);
		byte[] header = new byte[12];
		int n = 0;
		while (n < 12) {
			int r = in.read(header, n, 12 - n);
			if (r < 0)
				throw new ArchiveException(101, "Unexpected end of encrypted data.");
			n += r;
		}
		// Only the last decrypted header byte is kept in check, but all twelve still go through
		// decrypt so the keys reach the state the entry data expects.
		int check = 0;
		for (byte b : header)
			check = decrypt(b);
		if (check != (int) ((crc >>> 24) & 0xff) && check != ((dosTime >>> 8) & 0xff))
			throw new ArchiveException(105, "The password is incorrect.");
	}

	private void update(int b) {
		key0 = crc(key0, b);
		key1 = (key1 + (key0 & 0xff)) * 134775813 + 1;
		key2 = crc(key2, key1 >>> 24);
	}

	private static int crc(int crc, int b) {
		return (crc >>> 8) ^ TABLE[(crc ^ b) & 0xff];
	}

	private int decrypt(byte b) {
		int temp = (key2 | 2) & 0xffff;
		// The keys are updated with the plain byte, not the cipher byte.
		int plain = (b ^ ((temp * (temp ^ 1)) >>> 8)) & 0xff;
		update(plain);
		return plain;
	}

	@Override
	public int read() throws IOException {
		int b = in.read();
		return b < 0 ? b : decrypt((byte) b);
	}

	@Override
	public int read(byte[] b, int off, int len) throws IOException {
		int n = in.read(b, off, len);
		for (int i = 0; i < n; i++)
			b[off + i] = (byte) decrypt(b[off + i]);
		return n;
	}

	@Override
	public long skip(long n) throws IOException {
		// Skipping reads through this stream because the keys must advance over every skipped
		// byte.
		return StoredInputStream.skipByReading(this, n);
	}
}
