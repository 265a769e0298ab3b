/*
 * Tests DER codecs by decoding hand-built or JDK-made bytes, checking the fields they fill and the
 * complete flag, and encoding back to the same bytes. It also covers SignatureProperties' config,
 * reset and event forwarding.
 */
package NorbeVia;

import static org.junit.Assert.*;

import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;

public class DerCodecsTest {
	private static byte[] encode(BaseCodec codec) throws Exception {
		ByteWriter writer = new ByteWriter();
		codec.encode(writer);
		return writer.toByteArray();
	}

	/**
	 * Narrows each int to a byte so values above 127, such as 0xA0, need no casts.
	 */
	private static byte[] bytes(int... values) {
		byte[] b = new byte[values.length];
		for (int i = 0; i < b.length; i++)
			b[i] = (byte) values[i];
		return b;
	}

	@Test
	public void aDsaSignatureSplitsIntoItsTwoIntegersAndBack() throws Exception {
		KeyPairGenerator generator = KeyPairGenerator.getInstance("DSA");
		generator.initialize(1024);
		Signature dsa = Signature.getInstance("SHA1withDSA");
		dsa.initSign(generator.generateKeyPair().getPrivate());
		dsa.update("message".getBytes());
		byte[] signature = dsa.sign();
		HeaderBodyCodec codec = new HeaderBodyCodec();
		// A JDK DSA signature is a DER SEQUENCE of two INTEGERs, r and s, and decode must consume
		// all of it.
		assertEquals(signature.length, codec.decode(signature));
		assertTrue(codec.complete);
		assertTrue(codec.headerPart.data.length >= 19 && codec.bodyPart.data.length >= 19);
		assertArrayEquals(signature, encode(codec));

		HeaderBodyCodec truncated = new HeaderBodyCodec();
		// With three bytes cut, the outer length points past the data, so decode consumes nothing
		// and stays incomplete; a SET tag (0x31) of length zero also gives 0.
		assertEquals(0, truncated.decode(java.util.Arrays.copyOf(signature, signature.length - 3)));
		assertFalse(truncated.complete);
		assertEquals(0, new HeaderBodyCodec().decode(bytes(0x31, 0)));
	}

	@Test
	public void aNestedUtf8StringDecodesToItsText() {
		BinaryStringDecoder decoder = new BinaryStringDecoder();
		// Traced: a SEQUENCE of 11 bytes holds a SEQUENCE of 9, which holds context tag [0] of 7,
		// which holds a UTF8String (0x0C) of 5 bytes.
		decoder.decode(bytes(0x30, 11, 0x30, 9, 0xA0, 7, 0x0C, 5, 'h', 'e', 'l', 'l', 'o'));
		assertTrue(decoder.complete);
		assertEquals("hello", decoder.decodedValue);
	}

	@Test
	public void contextTaggedValuesAreOptional() throws Exception {
		// A SEQUENCE of 9 bytes: INTEGER 5, then primitive context tags [0] (0x80) and [1] (0x81),
		// each three bytes long.
		byte[] both = bytes(0x30, 9, 0x02, 1, 5, 0x80, 1, 7, 0x81, 1, 9);
		ContextSequence sequence = new ContextSequence();
		sequence.decode(both);
		assertTrue(sequence.complete);
		assertArrayEquals(bytes(7), sequence.tagged1.data);
		assertArrayEquals(bytes(9), sequence.tagged2.data);
		assertArrayEquals(both, encode(sequence));

		ContextSequence second = new ContextSequence();
		// Without [0] the body is 6 bytes, tagged1 stays null, and encoding writes no [0] back.
		byte[] secondOnly = bytes(0x30, 6, 0x02, 1, 5, 0x81, 1, 9);
		second.decode(secondOnly);
		assertTrue(second.complete);
		assertNull(second.tagged1);
		assertArrayEquals(secondOnly, encode(second));
	}

	@Test
	public void distributionPointsDecodeEncodeAndCheckTheirType() throws Exception {
		// One point is 22 bytes: a SEQUENCE of 20, two context [0] wrappers of 18 and 16, then
		// context tag 6 (0x86) with 14 characters.
		byte[] point = bytes(0x30, 0x14, 0xA0, 0x12, 0xA0, 0x10, 0x86, 0x0E, 'h', 't', 't', 'p', ':', '/', '/', 'c', 'a', '/', 'c', 'r', 'l', '1');
		byte[] list = new byte[2 + 2 * point.length];
		list[0] = 0x30;
		list[1] = (byte) (2 * point.length);
		System.arraycopy(point, 0, list, 2, point.length);
		System.arraycopy(point, 0, list, 2 + point.length, point.length);
		// The second point now ends in '2' so the elements differ; the list is 2 + 44 = 46 bytes.
		list[list.length - 1] = '2';
		DistributionPointsSequence points = new DistributionPointsSequence();
		assertEquals(list.length, points.decode(list));
		assertEquals(2, points.elements.size());
		assertArrayEquals(list, encode(points));

		// With an empty DerValue added, encoding must throw SignatureException code 222.
		points.elements.add(new DerValue());
		try {
			encode(points);
			fail();
		} catch (SignatureException e) {
			assertEquals(222, e.getCode());
		}
	}

	@Test
	public void signaturePropertiesAreSetReadAndReset() throws Exception {
		List<String> events = new ArrayList<String>();
		SignatureListener target = new SignatureListener() {
			public void onStatus(int code, String text) {
				events.add(code + " " + text);
			}

			public void onText(String text) {
				events.add(text);
			}

			public void onProgress(long total, int count, int last, boolean[] flags) {
				events.add(total + "/" + count);
			}
		};
		SignatureProperties props = new SignatureProperties(target, null);
		props.config("SignatureRelationship=3");
		assertEquals("3", props.config("SignatureRelationship"));
		props.config("WSTrustXMLSig=true");
		assertEquals("true", props.config("WSTrustXMLSig"));
		assertEquals("0", props.config("SignerCertCount"));
		assertEquals("", props.config("SignerCertEncoded[0]"));
		try {
			props.config("Nope=1");
			fail();
		} catch (SignatureException e) {
			assertEquals("Unknown config property name \"Nope\".", e.getMessage());
		}
		props.onStatus(1, "ok");
		props.onText("t");
		props.onProgress(10, 2, 0, null);
		assertEquals("[1 ok, t, 10/2]", events.toString());
		// reset must restore the defaults: empty SignatureID, relationship 0 and WSTrustXMLSig
		// false.
		props.reset();
		assertEquals("", props.config("SignatureID"));
		assertEquals("0", props.config("SignatureRelationship"));
		assertEquals("false", props.config("WSTrustXMLSig"));
	}
}
