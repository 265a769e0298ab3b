package NorbeVia;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

/**
 * The keys of an archive's AES entries, derived from the password and each salt (PBKDF2-HMAC-SHA1,
 * 1000 rounds).
 */
class CipherContext {
	/** AES key, then HMAC key, then the 2-byte password verifier. */
	byte[] deriveKeys(byte[] password, byte[] salt, int keyLength) throws Exception {
		char[] chars = new char[password.length];
		for (int i = 0; i < chars.length; i++)
			chars[i] = (char) (password[i] & 0xff);
		return SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1")
				.generateSecret(new PBEKeySpec(chars, salt, 1000, (2 * keyLength + 2) * 8)).getEncoded();
	}
}
