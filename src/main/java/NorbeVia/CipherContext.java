package NorbeVia;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * The keys of an archive's AES entries, derived from the password's own bytes and each salt
 * (PBKDF2-HMAC-SHA1, 1000 rounds).
 */
class CipherContext {
	/** AES key, then HMAC key, then the 2-byte password verifier. */
	byte[] deriveKeys(byte[] password, byte[] salt, int keyLength) throws Exception {
		Mac mac = Mac.getInstance("HmacSHA1");
		mac.init(new SecretKeySpec(password, "HmacSHA1"));
		byte[] keys = new byte[2 * keyLength + 2];
		// Each block gives 20 bytes. A 32-byte key needs 66 bytes, so 4 blocks are used and only 6
		// bytes of the last one.
		for (int block = 1, at = 0; at < keys.length; block++, at += 20) {
			mac.update(salt);
			// Each block begins with HMAC(salt, then the block number as 4 big-endian bytes).
			// doFinal resets the Mac for the next round.
			byte[] u = mac.doFinal(new byte[] { (byte) (block >>> 24), (byte) (block >>> 16), (byte) (block >>> 8), (byte) block });
			byte[] t = u.clone();
			for (int round = 1; round < 1000; round++) {
				u = mac.doFinal(u);
				for (int i = 0; i < t.length; i++)
					t[i] ^= u[i];
			}
			System.arraycopy(t, 0, keys, at, Math.min(t.length, keys.length - at));
		}
		return keys;
	}
}
