/*
 * Tests DsaSigner against a fresh 1024-bit JDK DSA key: signing and verifying hashes in raw and
 * DER form, agreeing with the JDK both ways, handling a SHA-512 hash, and the exact messages of
 * its refusals. setUp gives each test a signer holding the private key.
 */
package NorbeVia;

import static org.junit.Assert.*;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.Signature;
import java.security.interfaces.DSAParams;
import java.security.interfaces.DSAPrivateKey;
import java.security.interfaces.DSAPublicKey;
import java.security.spec.ECGenParameterSpec;
import java.util.Arrays;
import org.junit.Before;
import org.junit.Test;

public class DsaSignerTest {
	private KeyPair keys;
	private DsaSigner signer;
	private byte[] hash;

	@Before
	public void setUp() throws Exception {
		KeyPairGenerator generator = KeyPairGenerator.getInstance("DSA");
		generator.initialize(1024);
		keys = generator.generateKeyPair();
		signer = new DsaSigner();
		signer.setParameters(parameters(true));
		hash = MessageDigest.getInstance("SHA-1").digest("message".getBytes());
	}

	/**
	 * Copies p, q, g and y, and x only when asked, as BigInteger.toByteArray two's-complement
	 * bytes, which may carry a leading zero byte.
	 */
	private DsaParameters parameters(boolean withPrivateKey) {
		DSAPublicKey pub = (DSAPublicKey) keys.getPublic();
		DSAParams p = pub.getParams();
		DsaParameters params = new DsaParameters();
		params.p = p.getP().toByteArray();
		params.q = p.getQ().toByteArray();
		params.g = p.getG().toByteArray();
		params.y = pub.getY().toByteArray();
		if (withPrivateKey)
			params.x = ((DSAPrivateKey) keys.getPrivate()).getX().toByteArray();
		return params;
	}

	@Test
	public void signsInBothFormatsAndAgreesWithTheJdk() throws Exception {
		byte[] raw = signer.signHash(hash, "SHA1");
		// The raw form is r and s side by side, 20 bytes each for this key's 160-bit q.
		assertEquals(40, raw.length);
		assertTrue(signer.verifyHash(hash, "SHA1", raw));

		// Format 1 gives DER; NONEwithDSA takes the 20-byte hash as given, so the JDK checks the
		// signer's output and the signer checks the JDK's.
		signer.setSignatureFormat(1);
		byte[] der = signer.signHash(hash, "SHA1");
		assertTrue(signer.verifyHash(hash, "SHA1", der));
		Signature jdk = Signature.getInstance("NONEwithDSA");
		jdk.initVerify(keys.getPublic());
		jdk.update(hash);
		assertTrue(jdk.verify(der));

		jdk.initSign(keys.getPrivate());
		jdk.update(hash);
		assertTrue(signer.verifyHash(hash, "SHA1", jdk.sign()));

		// Flipping one bit of the hash must fail both the raw and the DER signature.
		byte[] changed = hash.clone();
		changed[0] ^= 1;
		assertFalse(signer.verifyHash(changed, "SHA1", raw));
		assertFalse(signer.verifyHash(changed, "SHA1", der));
	}

	@Test
	public void aLongerHashIsCutToTheSubgroupOrderAndALongDerBodyHasALongLength() throws Exception {
		byte[] sha512 = MessageDigest.getInstance("SHA-512").digest("message".getBytes());
		// The 64-byte hash is longer than q; the JDK's SHA512withDSA hashes the message itself and
		// must still accept the signer's DER signature over the precomputed hash.
		assertTrue(signer.verifyHash(sha512, "SHA512", signer.signHash(sha512, "SHA512")));
		signer.setSignatureFormat(1);
		Signature jdk = Signature.getInstance("SHA512withDSA");
		jdk.initVerify(keys.getPublic());
		jdk.update("message".getBytes());
		assertTrue(jdk.verify(signer.signHash(sha512, "SHA512")));

		KeyPairGenerator ec = KeyPairGenerator.getInstance("EC");
		ec.initialize(new ECGenParameterSpec("secp521r1"));
		KeyPair p521 = ec.generateKeyPair();
		Signature raw = Signature.getInstance("SHA512withECDSAinP1363Format");
		raw.initSign(p521.getPrivate());
		raw.update(sha512);
		// P1363 output for P-521 is r then s, 66 bytes each; as two DER INTEGERs the body exceeds
		// 127 bytes, so derSequence must write a long-form length for the JDK to accept it.
		byte[] rs = raw.sign();
		Signature der = Signature.getInstance("SHA512withECDSA");
		der.initVerify(p521.getPublic());
		der.update(sha512);
		assertTrue(der.verify(SignatureBytes.derSequence(Arrays.copyOf(rs, rs.length / 2), Arrays.copyOfRange(rs, rs.length / 2, rs.length))));
	}

	@Test
	public void refusesMissingParametersKeysAndUnknownHashes() throws Exception {
		assertRefused(() -> new DsaSigner().signHash(hash, "SHA1"), "DSA parameters not set.");
		assertRefused(() -> new DsaSigner().verifyRawSignature(hash, new byte[40]), "DSA parameters not set.");
		assertRefused(() -> signer.signHash(hash, "MD5"),
				"DSA signatures require SHA1, SHA256, SHA384, SHA512, SHA224, or RIPEMD160.");
		assertRefused(() -> signer.verifyHash(hash, null, new byte[40]),
				"DSA signatures require SHA1, SHA256, SHA384, SHA512, SHA224, or RIPEMD160.");
		assertRefused(() -> signer.setParameters(new DsaParameters()), "Specified DSA parameters are invalid.");
		assertRefused(() -> signer.signHash(null, "SHA1"), "Value cannot be null: rgbHash");
		// Format 2 is not one the signer knows, so signing is refused.
		signer.setSignatureFormat(2);
		assertRefused(() -> signer.signHash(hash, "SHA1"), "Unknown signature format");
		DsaSigner publicOnly = new DsaSigner();
		publicOnly.setParameters(parameters(false));
		assertRefused(() -> publicOnly.signHash(hash, "SHA1"), "Cannot sign without a private key.");
		// A 10-byte raw signature gives false rather than an exception.
		assertFalse(publicOnly.verifyRawSignature(hash, new byte[10]));
	}

	private interface Call {
		void run() throws Exception;
	}

	/**
	 * Only CryptographicException is caught, so fail's AssertionError or any other exception still
	 * fails the test.
	 */
	private static void assertRefused(Call call, String message) throws Exception {
		try {
			call.run();
			fail("expected: " + message);
		} catch (CryptographicException e) {
			assertEquals(message, e.getMessage());
		}
	}
}
