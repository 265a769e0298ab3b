/*
 * Decodes Deflate64 entry data by wrapping the input in Commons Compress's Deflate64 reading
 * stream.
 */
package NorbeVia;

import java.io.InputStream;
import org.apache.commons.compress.compressors.deflate64.Deflate64CompressorInputStream;

/** Deflate64 (method 9). */
class Deflate64Decoder implements Decoder {
	public InputStream decode(InputStream in) {
		return new Deflate64CompressorInputStream(in);
	}
}
