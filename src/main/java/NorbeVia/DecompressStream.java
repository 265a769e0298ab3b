package NorbeVia;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * An entry's data through its decoder, its CRC checked at the end.
 */
class DecompressStream extends StoredInputStream {
	DecompressStream(InputStream in, Decoder decoder, int bufferSize, int expectedCrc, boolean canPartialRead) throws IOException {
		super(decoder.decode(new BufferedInputStream(in, bufferSize)), expectedCrc, canPartialRead);
	}
}
