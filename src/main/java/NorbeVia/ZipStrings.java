package NorbeVia;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Names and comments of an archive: UTF-8 where flagged, else IBM437 (zip's own) or a given charset.
 */
class ZipStrings {
	static String fromUtf8(byte[] bytes) {
		return new String(bytes, StandardCharsets.UTF_8);
	}

	static String fromDefault(byte[] bytes) {
		return new String(bytes, Charset.forName("IBM437"));
	}

	static String fromCharset(byte[] bytes, String charset) {
		return new String(bytes, Charset.forName(charset));
	}

	static byte[] copyRange(byte[] data, int from, int length) {
		return Arrays.copyOfRange(data, from, from + length);
	}
}
