package NorbeVia;

import java.io.InputStream;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

/** Deflate (method 8) on the JDK's Inflater. */
class DeflateDecoder implements Decoder {
	public InputStream decode(InputStream in) {
		return new InflaterInputStream(in, new Inflater(true));
	}
}
