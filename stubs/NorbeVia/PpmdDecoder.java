package NorbeVia;

import java.io.InputStream;

/**
 * Stand-in for PPMd decompression (zip method 98), which no served package does: it refuses the entry.
 */
class PpmdDecoder implements Decoder {
	PpmdDecoder(long compressedSize) {
	}

	public InputStream decode(InputStream in) throws ArchiveException {
		throw new ArchiveException(199, "PPMd compression (method 98) is not supported.");
	}
}
