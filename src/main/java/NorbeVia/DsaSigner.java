/*
 * DSA signing and verification built on BigInteger. setParameters loads p, q, g and at least one
 * of y and x, and it must run before signing or verifying. signRawHash computes a signature in the
 * format chosen by setSignatureFormat: 0 for r followed by s, 1 for a DER sequence.
 * verifyRawSignature accepts either layout. signHash and verifyHash only check the hash algorithm
 * name and then delegate, and reset clears the key material.
 */
package NorbeVia;

import java.math.BigInteger;

public class DsaSigner extends AsymmetricAlgorithm {
	private static final BigInteger TWO = BigInteger
			.valueOf(2L);
	private static final BigInteger Q_LIMIT = TWO
			.pow(160);
	private int state = 0;
	private RandomSource random = new DefaultRandom();
	private BigInteger prime = null;
	private BigInteger subgroupOrder = null;
	private BigInteger generator = null;
	private BigInteger publicKey = null;
	private BigInteger privateKey = null;
	private BigInteger seed = null;
	private int signatureFormat = 0;

	public DsaSigner() {
		// Legal sizes run from 512 to 4096 bits in steps of 64; the 1024 default is replaced by
		// the bit length of p in setParameters.
		this.legalKeySizes = new KeySizes[] { new KeySizes(512, 4096, 64) };
		this.keySize = 1024;
	}

	public void setSignatureFormat(int value) {
		this.signatureFormat = value;
	}

	/**
	 * Requires parameters with a private key; the hash bytes are signed as given.
	 */
	public byte[] signRawHash(byte[] hashToSign)
			throws CryptographicException {
		if (hashToSign == null) {
			throw new NullArgumentException("rgbHash");
		}
		if (this.generator == null) {
			throw new CryptographicException(
					"DSA parameters not set.");
		}
		if (this.privateKey == null) {
			throw new CryptographicException(
					"Cannot sign without a private key.");
		}

		// Byte length of one signature half, which is q's bit length divided by 8 and truncated,
		// for example 20 for a 160-bit q.
		int bytes = (int) (this.subgroupOrder
				.bitLength() / 8.0D);

		// Each pass draws a fresh k; it repeats until k lies in 1..q-1 and the unsigned encodings
		// of r and s are each exactly bytes long, so format 0 always yields 2*bytes, for example
		// 40 bytes for a 160-bit q.
		while (true) {
			byte[] randomK = SignatureBytes.random(bytes);
			BigInteger kValue = new BigInteger(1,
					randomK);

			if (kValue.equals(BigInteger.ZERO)) {
				continue;
			}

			if (kValue.compareTo(this.subgroupOrder) >= 0) {
				continue;
			}
			// a hash longer than the subgroup order keeps its leftmost bits
			BigInteger hashValue = new BigInteger(
					1, hashToSign).shiftRight(Math.max(0, hashToSign.length * 8 - this.subgroupOrder.bitLength()));
			// r = (g^k mod p) mod q.
			BigInteger x = this.generator.modPow(
					kValue, this.prime).mod(
					this.subgroupOrder);
			// s = k^-1 * (H + x*r) mod q.
			BigInteger y = kValue.modInverse(
					this.subgroupOrder).multiply(
					hashValue.add(this.privateKey
							.multiply(x))).mod(
					this.subgroupOrder);

			byte[] hashX = SignatureBytes.unsigned(x);
			byte[] hashY = SignatureBytes.unsigned(y);

			if (hashX.length != bytes) {
				continue;
			}

			if (hashY.length != bytes) {
				continue;
			}
			byte[] result = null;

			if (this.signatureFormat == 0) {
				result = new byte[hashX.length
						+ hashY.length];
				System.arraycopy(hashX, 0, result,
						0, hashX.length);
				System.arraycopy(hashY, 0, result,
						hashX.length, hashY.length);
			} else if (this.signatureFormat == 1) {
				result = SignatureBytes
						.derSequence(hashX, hashY);
			} else {
				throw new CryptographicException(
						"Unknown signature format");
			}

			return result;
		}
	}

	/**
	 * p and q must be present with a nonzero low 32 bits from intValue, g must be present, and y
	 * or x must be given; otherwise nothing is changed and an exception is thrown.
	 */
	public void setParameters(DsaParameters dsaParams)
			throws CryptographicException {
		BigInteger primeValue = null;
		BigInteger orderValue = null;

		if (dsaParams.p == null
				|| (primeValue = new BigInteger(1,
						dsaParams.p))
						.intValue() == 0
				|| dsaParams.q == null
				|| (orderValue = new BigInteger(1,
						dsaParams.q))
						.intValue() == 0
				|| dsaParams.g == null
				|| (dsaParams.y == null && dsaParams.x == null)) {
			throw new CryptographicException(
					"Specified DSA parameters are invalid.");
		}

		this.keySize = primeValue.bitLength();
		this.prime = primeValue;
		this.subgroupOrder = orderValue;
		this.generator = new BigInteger(1,
				dsaParams.g);

		if (dsaParams.y != null) {
			this.publicKey = new BigInteger(1,
					dsaParams.y);
		}
		if (dsaParams.x != null) {
			this.privateKey = new BigInteger(1,
					dsaParams.x);
		}
		// With only x given, y is derived as g^x mod p so the same object can also verify.
		if (dsaParams.y == null) {
			this.publicKey = this.generator.modPow(this.privateKey, this.prime);
		}
	}

	/**
	 * Accepts each algorithm by name or by dotted identifier; the length of the hash is not
	 * checked against the name.
	 */
	public byte[] signHash(byte[] rgbHash,
			String hashAlgName) throws CryptographicException {
		if (rgbHash == null) {
			throw new NullArgumentException("rgbHash");
		}

		if ((hashAlgName == null)
				|| ((!hashAlgName.equals("SHA1"))
						&& (!hashAlgName.equals("1.3.14.3.2.26"))
						&& (!hashAlgName.equals("SHA256"))
						&& (!hashAlgName.equals("2.16.840.1.101.3.4.2.1"))
						&& (!hashAlgName.equals("SHA384"))
						&& (!hashAlgName.equals("2.16.840.1.101.3.4.2.2"))
						&& (!hashAlgName.equals("SHA512"))
						&& (!hashAlgName.equals("2.16.840.1.101.3.4.2.3"))
						&& (!hashAlgName.equals("SHA224"))
						&& (!hashAlgName.equals("2.16.840.1.101.3.4.2.4")) && (!hashAlgName
							.equals("RIPEMD160")))) {
			throw new CryptographicException(
					"DSA signatures require SHA1, SHA256, SHA384, SHA512, SHA224, or RIPEMD160.");
		}

		return signRawHash(rgbHash);
	}

	/**
	 * Applies the same name check as signHash before verifying.
	 */
	public boolean verifyHash(byte[] rgbHash,
			String hashAlgName, byte[] rgbSignature)
			throws CryptographicException {
		if (rgbHash == null) {
			throw new NullArgumentException("rgbHash");
		}

		if ((hashAlgName == null)
				|| ((!hashAlgName.equals("SHA1"))
						&& (!hashAlgName.equals("1.3.14.3.2.26"))
						&& (!hashAlgName.equals("SHA256"))
						&& (!hashAlgName.equals("2.16.840.1.101.3.4.2.1"))
						&& (!hashAlgName.equals("SHA384"))
						&& (!hashAlgName.equals("2.16.840.1.101.3.4.2.2"))
						&& (!hashAlgName.equals("SHA512"))
						&& (!hashAlgName.equals("2.16.840.1.101.3.4.2.3"))
						&& (!hashAlgName.equals("SHA224"))
						&& (!hashAlgName.equals("2.16.840.1.101.3.4.2.4")) && (!hashAlgName
							.equals("RIPEMD160")))) {
			throw new CryptographicException(
					"DSA signatures require SHA1, SHA256, SHA384, SHA512, SHA224, or RIPEMD160.");
		}

		return verifyRawSignature(rgbHash,
				rgbSignature);
	}

	/**
	 * Needs parameters that include y or x, since verification uses the public key.
	 */
	public boolean verifyRawSignature(
			byte[] rgbHash, byte[] rgbSignature)
			throws CryptographicException {
		if (rgbHash == null) {
			throw new NullArgumentException("rgbHash");
		}

		if (rgbSignature == null) {
			throw new NullArgumentException(
					"rgbSignature");
		}

		if (this.generator == null) {
			throw new CryptographicException(
					"DSA parameters not set.");
		}

		// a raw signature is two values of the subgroup order's byte length
		int bytes = (int) (this.subgroupOrder
				.bitLength() / 8.0D);

		// A signature shorter than one half's byte length is rejected before any parsing.
		if (rgbSignature.length < bytes) {
			return false;
		}

		byte[] octetX = null;

		byte[] octetY = null;

		// The DER path reads the total length at index 1 and r's length at index 3, then skips s's
		// tag byte to reach s's length. The total must equal both lengths plus 4 for the two tag
		// bytes and two length bytes; for example, r of 20 bytes and s of 21 bytes need a total of
		// 45.
		if (isDerEncoded(rgbSignature)) {
			int totalLen = rgbSignature[1];
			int currentIndex = 3;

			int len = rgbSignature[(currentIndex++)];
			octetX = new byte[len];
			System.arraycopy(rgbSignature,
					currentIndex, octetX, 0,
					octetX.length);
			currentIndex = currentIndex
					+ (octetX.length + 1);

			len = rgbSignature[(currentIndex++)];
			if (len <= 0) {
				return false;
			}
			octetY = new byte[len];
			System.arraycopy(rgbSignature,
					currentIndex, octetY, 0,
					octetY.length);

			int expectedSigLen = octetX.length
					+ octetY.length + 4;
			if (totalLen != expectedSigLen) {
				return false;
			}
		} else {
			// The raw layout is the first bytes bytes as r and the rest as s; for a 40-byte
			// signature with a 160-bit q, r is bytes 0 to 19 and s is bytes 20 to 39.
			octetX = new byte[bytes];
			System.arraycopy(rgbSignature, 0,
					octetX, 0, bytes);

			int len = rgbSignature.length
					- bytes;

			if (len <= 0) {
				return false;
			}

			octetY = new byte[len];
			System.arraycopy(rgbSignature,
					bytes, octetY, 0,
					rgbSignature.length
							- bytes);
		}

		BigInteger x = new BigInteger(1, octetX);
		BigInteger y = new BigInteger(1, octetY);

		// Both r and s must lie in 1..q-1.
		if (BigInteger.ZERO.compareTo(x) >= 0) {
			return false;
		}

		if (this.subgroupOrder.compareTo(x) <= 0) {
			return false;
		}

		if (BigInteger.ZERO.compareTo(y) >= 0) {
			return false;
		}

		if (this.subgroupOrder.compareTo(y) <= 0) {
			return false;
		}

		BigInteger hashValue = new BigInteger(1,
				rgbHash).shiftRight(Math.max(0, rgbHash.length * 8 - this.subgroupOrder.bitLength()));

		// w = s^-1 mod q, u1 = H*w mod q and u2 = r*w mod q; the signature is valid only when
		// (g^u1 * y^u2 mod p) mod q equals r.
		BigInteger w = y
				.modInverse(this.subgroupOrder);

		BigInteger u1 = hashValue.multiply(w).mod(
				this.subgroupOrder);
		BigInteger u2 = x.multiply(w).mod(
				this.subgroupOrder);

		return this.generator.modPow(u1,
				this.prime).multiply(
				this.publicKey.modPow(u2,
						this.prime)).mod(
				this.prime).mod(
				this.subgroupOrder).equals(x);
	}

	/**
	 * Key material and the random source are cleared, but keySize and signatureFormat are kept, so
	 * setParameters must run again before signing or verifying.
	 */
	public void reset() {
		this.state = 0;
		this.random = new DefaultRandom();

		this.prime = null;
		this.subgroupOrder = null;
		this.generator = null;
		this.publicKey = null;
		this.privateKey = null;
		this.seed = null;
	}

	/**
	 * Checks only the structure: at least 6 bytes, a 48 tag, a declared length that fits, then two
	 * tag-2 integers whose lengths stay inside the array. For example, 47 bytes laid out as 48,
	 * 45, 2, 20, twenty bytes, 2, 21 and twenty-one bytes pass, since the second integer's length
	 * byte sits at index 25 and 25+21 < 47.
	 */
	private static boolean isDerEncoded(
			byte[] rgbSignature) {
		boolean result = false;

		if ((rgbSignature == null)
				|| (rgbSignature.length < 6)) {
			return false;
		}

		int index = 0;

		if (rgbSignature[(index++)] != 48) {
			return false;
		}

		int lengthRemaining = rgbSignature[index] & 0xFF;

		if (index + lengthRemaining > rgbSignature.length) {
			return false;
		}

		index++;

		if (rgbSignature[(index++)] != 2) {
			return false;
		}

		int integerLength = rgbSignature[index] & 0xFF;

		index += (integerLength + 1);

		if (index >= rgbSignature.length) {
			return false;
		}

		if (rgbSignature[(index++)] != 2) {
			return false;
		}

		integerLength = rgbSignature[index] & 0xFF;

		if (index + integerLength < rgbSignature.length) {
			result = true;
		}

		return result;
	}
}
