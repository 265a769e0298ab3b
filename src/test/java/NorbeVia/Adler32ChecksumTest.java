/*
 * Checks that Adler32Checksum gives the JDK Adler32's value over bytes that include a two-byte
 * UTF-8 character, and that toBytes writes it as four big-endian bytes, the ByteBuffer default
 * order.
 */
package NorbeVia;

import static org.junit.Assert.*;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.zip.Adler32;
import org.junit.Test;

public class Adler32ChecksumTest {
	@Test
	public void matchesTheJdkAndGivesBigEndianBytes() {
		byte[] data = "Wikipedia and some more bytes \u00ff".getBytes(StandardCharsets.UTF_8);
		Adler32Checksum checksum = new Adler32Checksum();
		checksum.update(data, 0, data.length);
		Adler32 jdk = new Adler32();
		jdk.update(data);
		assertEquals(jdk.getValue(), checksum.getValue());
		assertArrayEquals(ByteBuffer.allocate(4).putInt((int) jdk.getValue()).array(), checksum.toBytes());
	}
}
