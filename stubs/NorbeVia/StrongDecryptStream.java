package NorbeVia;

import java.io.FilterInputStream;
import java.io.InputStream;

/**
 * Stand-in for PKWARE strong encryption, which no served package does: it refuses the entry.
 */
class StrongDecryptStream extends FilterInputStream {
	StrongDecryptStream(InputStream in, byte[] password, long compressedSize, long crc, long size) throws ArchiveException {
		super(in);
		throw new ArchiveException(199, "PKWARE strong encryption is not supported.");
	}
}
