/*
 * Decrypts a WinZip AES entry. The constructor reads the salt and the password verifier, derives
 * keys through CipherContext and checks the password. Each read then adds the encrypted bytes to
 * the MAC and decrypts them in place. The read that reaches the end of the data compares the
 * trailing code.
 */
package NorbeVia;

import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.Arrays;
import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * WinZip AES decryption (AE-1 and AE-2): salt and password verifier first, then AES in counter
 * mode (little-endian counter from 1), then a 10-byte HMAC-SHA1 code over the encrypted data,
 * checked at the end.
 */
class AesInputStream extends InputStream {
	private final InputStream in;
	private final Cipher aes;
	private final Mac mac;
	private long remaining;
	private final byte[] counter = new byte[16];
	private final byte[] stream = new byte[16];
	private int used = 16;

	AesInputStream(InputStream in, byte[] password, byte[] aesExtra, long compressedSize, CipherContext context)
			throws IOException {
		this.in = in;
		int strength = aesExtra[4];
		// Bytes per AES key: strength 3 gives 8 + 24 = 32 bytes, with a 16-byte salt.
		int keyLength = 8 + 8 * strength;
		byte[] salt = readFully(keyLength / 2);
		byte[] verifier = readFully(2);
		// The data length leaves out the salt, the 2-byte verifier and the 10-byte code that
		// follows the data.
		remaining = compressedSize - salt.length - 2 - 10;
		try {
			byte[] keys = context.deriveKeys(password, salt, keyLength);
			if (keys[2 * keyLength] != verifier[0] || keys[2 * keyLength + 1] != verifier[1])
				throw new ArchiveException(105, "The password is incorrect.");
			aes = Cipher.getInstance("AES/ECB/NoPadding");
			aes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keys, 0, keyLength, "AES"));
			mac = Mac.getInstance("HmacSHA1");
			mac.init(new SecretKeySpec(keys, keyLength, keyLength, "HmacSHA1"));
		} catch (ArchiveException e) {
			throw e;
		} catch (Exception e) {
			throw new ArchiveException(101, "AES decryption is not available: " + e.getMessage());
		}
	}

	private byte[] readFully(int length) throws IOException {
		byte[] bytes = new byte[length];
		int n = 0;
		while (n < length) {
			int r = in.read(bytes, n, length - n);
			if (r < 0)
				throw new ArchiveException(101, "Unexpected end of encrypted data.");
			n += r;
		}
		return bytes;
	}

	@Override
	public int read() throws IOException {
		byte[] one = new byte[1];
		return read(one, 0, 1) < 1 ? -1 : one[0] & 0xff;
	}

	@Override
	public int read(byte[] b, int off, int len) throws IOException {
		if (len == 0)
			return 0;
		if (remaining <= 0) {
			// The code is checked only once, because remaining is set to -1 and later reads just
			// return end of stream.
			if (remaining == 0) {
				remaining = -1;
				if (!MessageDigest.isEqual(Arrays.copyOf(mac.doFinal(), 10), readFully(10)))
					throw new ArchiveException(101, "The data failed its authentication check.");
			}
			return -1;
		}
		// Capping the read at remaining keeps the trailing code from being read as data. The MAC
		// covers these bytes while they are still encrypted, before the XOR below.
		int n = in.read(b, off, (int) Math.min(len, remaining));
		if (n <= 0)
			throw new ArchiveException(101, "Unexpected end of encrypted data.");
		mac.update(b, off, n);
		for (int i = off; i < off + n; i++) {
			if (used == 16) {
				// Little-endian increment with carry, done before each block, so the first
				// keystream block uses counter 1.
				for (int k = 0; k < 16 && ++counter[k] == 0; k++) {
				}
				try {
					aes.doFinal(counter, 0, 16, stream, 0);
				} catch (Exception e) {
					throw new ArchiveException(101, e.getMessage());
				}
				used = 0;
			}
			b[i] ^= stream[used++];
		}
		remaining -= n;
		return n;
	}
}
