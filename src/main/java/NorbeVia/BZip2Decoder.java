/*
 * Decodes BZip2 data by wrapping the input stream in the Commons Compress reader.
 */
package NorbeVia;

import java.io.IOException;
import java.io.InputStream;
import org.apache.commons.compress.compressors.bzip2.BZip2CompressorInputStream;

/** BZip2 (method 12). */
class BZip2Decoder implements Decoder {
	public InputStream decode(InputStream in) throws IOException {
		return new BZip2CompressorInputStream(in);
	}
}
