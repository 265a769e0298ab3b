package NorbeVia;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.security.SecureRandom;

/**
 * Byte helpers for signatures.
 */
class SignatureBytes {
	private static final SecureRandom RANDOM = new SecureRandom();

	static byte[] random(int count) {
		byte[] bytes = new byte[count];
		RANDOM.nextBytes(bytes);
		return bytes;
	}

	/** The value's unsigned big-endian bytes, without a leading sign byte. */
	static byte[] unsigned(BigInteger value) {
		// toByteArray adds a zero byte when the top bit is set. For example, 255 gives {0x00,
		// 0xFF}, returned as {0xFF}. Zero stays {0x00}.
		byte[] bytes = value.toByteArray();
		if (bytes.length > 1 && bytes[0] == 0) {
			byte[] unsigned = new byte[bytes.length - 1];
			System.arraycopy(bytes, 1, unsigned, 0, unsigned.length);
			return unsigned;
		}
		return bytes;
	}

	/** The DER SEQUENCE of two INTEGERs given as unsigned bytes (bodies up to 255 bytes). */
	static byte[] derSequence(byte[] r, byte[] s) {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		for (byte[] unsigned : new byte[][] { r, s }) {
			// Signum 1 reads the bytes as positive, and toByteArray adds back a zero byte where
			// the top bit is set, so each INTEGER stays non-negative. For example, {0x80} is
			// written as 02 02 00 80.
			byte[] value = new BigInteger(1, unsigned).toByteArray();
			body.write(2);
			body.write(value.length);
			body.write(value, 0, value.length);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(48);
		// Up to 127 the length is one byte; 128 to 255 take the prefix.
		if (body.size() > 127)
			out.write(0x81); // long form: one length byte follows
		out.write(body.size());
		out.write(body.toByteArray(), 0, body.size());
		return out.toByteArray();
	}
}
