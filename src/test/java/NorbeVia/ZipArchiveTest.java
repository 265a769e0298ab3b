package NorbeVia;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.CRC32;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ZipArchiveTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private static final String DEFLATED = "deflate me please ".repeat(40);
	private final List<String> errors = new ArrayList<String>();
	private boolean skip;
	private final ErrorHandler handler = (message, code, index, path, retries) -> {
		errors.add(message);
		retries[0] = retries[0] && skip;
	};

	private static String path(String name) {
		return "src/test/resources/zip/" + name;
	}

	private static byte[] bytes(String name) throws Exception {
		return Files.readAllBytes(Paths.get(path(name)));
	}

	private static String read(ZipArchive zip, int index) throws Exception {
		try (InputStream in = zip.getInputStream(index)) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	private static String listing(ZipArchive zip) {
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < zip.entryCount; i++) {
			ZipEntryInfo e = zip.getEntry(i);
			s.append(e.getName()).append(" ").append(e.getSize()).append(" ").append(Long.toHexString(e.getCrc())).append("; ");
		}
		return s.append(zip.comment.trim()).toString();
	}

	private static String crc(String text) {
		CRC32 crc = new CRC32();
		crc.update(text.getBytes(StandardCharsets.UTF_8));
		return Long.toHexString(crc.getValue());
	}

	@Test
	public void listsEntriesFromAPathBytesOrAStream() throws Exception {
		String expected = "stored.txt 19 " + crc("hello stored world\n") + "; deflated.txt 720 " + crc(DEFLATED)
				+ "; archive comment";
		assertEquals(expected, listing(new ZipArchive(path("plain.zip"), "", handler, false)));
		assertEquals(expected, listing(new ZipArchive(bytes("plain.zip"), "", handler, false)));
		assertEquals(expected, listing(new ZipArchive(new ByteArrayInputStream(bytes("plain.zip")), "", handler, false)));
		try {
			new ZipArchive("not a zip file at all".getBytes(), "", handler, false);
			fail();
		} catch (ArchiveException e) {
			assertEquals("The central directory was not found.", e.getMessage());
		}
	}

	@Test
	public void readsEachCompressionMethodAndZip64() throws Exception {
		ZipArchive plain = new ZipArchive(path("plain.zip"), "", handler, false);
		assertEquals("hello stored world\n", read(plain, 0));
		assertEquals(DEFLATED, read(plain, 1));
		plain.setUseJavaInflater(true);
		assertEquals(DEFLATED, read(plain, 1));
		ZipArchive utf8 = new ZipArchive(path("utf8.zip"), "", handler, false);
		assertEquals("café.txt", utf8.getEntry(0).getName());
		assertEquals("café text\n", read(utf8, 0));
		assertEquals(DEFLATED, read(new ZipArchive(path("d64.zip"), "", handler, false), 0));
		assertEquals(DEFLATED, read(new ZipArchive(path("bz2.zip"), "", handler, false), 0));
		ZipArchive zip64 = new ZipArchive(path("z64.zip"), "", handler, false);
		assertTrue(zip64.getEntry(0).isZip64());
		assertEquals("hello stored world\n", read(zip64, 0));
		assertTrue(errors.isEmpty());
	}

	@Test
	public void readsStoredEntriesOver8KbFromBytesOrEncrypted() throws Exception {
		assertEquals(9000, read(new ZipArchive(bytes("big.zip"), "", handler, false), 0).length());
		ZipArchive aes = new ZipArchive(path("aesbig.zip"), "", handler, false);
		aes.setPassword("secret".getBytes());
		assertEquals(9000, read(aes, 0).length());
	}

	@Test
	public void decryptsZipCryptoAndAesWithThePassword() throws Exception {
		for (String name : new String[] { "zipcrypto.zip", "aes.zip" }) {
			ZipArchive zip = new ZipArchive(path(name), "", handler, false);
			try {
				read(zip, 0);
				fail();
			} catch (ArchiveException e) {
				assertEquals("A password is required, but was not supplied.", e.getMessage());
			}
			zip.setPassword("wrong".getBytes());
			try {
				read(zip, 0);
				fail(name);
			} catch (ArchiveException e) {
				// a wrong password fails
			}
			zip.setPassword("secret".getBytes());
			assertEquals(DEFLATED, read(zip, 0));
		}
		assertEquals(8, new ZipArchive(path("aes.zip"), "", handler, false).getEntry(0).getCompressionMethod());
		ZipArchive utf8 = new ZipArchive(path("aesutf8.zip"), "", handler, false);
		utf8.setPassword("p\u00e4ssw\u00f6rd".getBytes(StandardCharsets.UTF_8));
		assertEquals("hello from a non-ASCII password\n", read(utf8, 0));
	}

	@Test
	public void skippedBytesStillGoThroughTheCrcAndTheDecryption() throws Exception {
		ZipArchive crypto = new ZipArchive(path("zipcrypto0.zip"), "", handler, false);
		crypto.setPassword("secret".getBytes());
		for (ZipArchive zip : new ZipArchive[] { new ZipArchive(path("plain.zip"), "", handler, false), crypto })
			try (InputStream in = zip.getInputStream(0)) {
				assertEquals(6, in.skip(6));
				assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).startsWith("stored "));
			}
	}

	@Test
	public void aCorruptedEntryFailsItsCrcCheck() throws Exception {
		byte[] data = bytes("plain.zip");
		int at = new String(data, StandardCharsets.ISO_8859_1).indexOf("hello stored");
		data[at] ^= 1;
		try {
			read(new ZipArchive(data, "", handler, false), 0);
			fail();
		} catch (ArchiveException e) {
			assertEquals("CRC check failed.", e.getMessage());
		}
		byte[] aes = bytes("aesbig.zip");
		aes[1000] ^= 1; // in the encrypted data
		ZipArchive zip = new ZipArchive(aes, "", handler, false);
		zip.setPassword("secret".getBytes());
		try {
			read(zip, 0);
			fail();
		} catch (ArchiveException e) {
			assertEquals("The data failed its authentication check.", e.getMessage());
		}
	}

	@Test
	public void aLocalHeaderMismatchGoesToTheHandler() throws Exception {
		byte[] data = bytes("plain.zip");
		data[10] ^= 1; // the first local header's DOS time
		skip = true;
		assertEquals("hello stored world\n", read(new ZipArchive(data, "", handler, false), 0));
		assertEquals("[Dos time mismatch]", errors.toString());
		skip = false;
		try {
			read(new ZipArchive(data, "", handler, false), 0);
			fail();
		} catch (ArchiveException e) {
			assertEquals("Dos time mismatch", e.getMessage());
		}
		data = bytes("plain.zip");
		data[8] ^= 8; // the first local header's method
		skip = true;
		try {
			read(new ZipArchive(data, "", handler, false), 0);
			fail();
		} catch (ArchiveException e) {
			assertEquals("Compression method mismatch", e.getMessage());
		}
	}

	@Test
	public void releaseAndReopenRereadsAChangedFile() throws Exception {
		File file = folder.newFile("a.zip");
		Files.copy(Paths.get(path("plain.zip")), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
		ZipArchive zip = new ZipArchive(file.getPath(), "", handler, false);
		assertEquals(2, zip.entryCount);
		zip.release();
		Files.copy(Paths.get(path("bz2.zip")), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
		file.setLastModified(file.lastModified() + 5000);
		zip.reopenIfModified();
		assertEquals(1, zip.entryCount);
		assertEquals(DEFLATED, read(zip, 0));
	}
}
