package NorbeVia;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.CRC32;

/**
 * An entry's data, its CRC checked at the end (AE-2 entries carry none: 0). Where the entry can't
 * be read in part, closing reads the rest so its checks still run.
 */
class StoredInputStream extends FilterInputStream {
	private final CRC32 crc = new CRC32();
	private final int expectedCrc;
	private final boolean canPartialRead;
	private boolean checked;

	StoredInputStream(InputStream in, int expectedCrc, boolean canPartialRead) {
		super(in);
		this.expectedCrc = expectedCrc;
		this.canPartialRead = canPartialRead;
	}

	@Override
	public int read() throws IOException {
		byte[] one = new byte[1];
		// Goes through the array read so that single bytes are counted in the CRC too. The mask
		// keeps a byte of 0x80 or above from coming out negative and looking like end of stream.
		return read(one, 0, 1) < 1 ? -1 : one[0] & 0xff;
	}

	@Override
	public int read(byte[] b, int off, int len) throws IOException {
		int n = in.read(b, off, len);
		if (n > 0)
			crc.update(b, off, n);
		else if (n < 0 && !checked) {
			checked = true;
			// The cast compares the low 32 bits of the CRC.
			if (expectedCrc != 0 && (int) crc.getValue() != expectedCrc)
				throw new ArchiveException(101, "CRC check failed.");
		}
		return n;
	}

	@Override
	public long skip(long n) throws IOException {
		return skipByReading(this, n);
	}

	/** Skips by reading, so what is skipped still goes through the stream's checks and decryption. */
	static long skipByReading(InputStream stream, long n) throws IOException {
		byte[] buffer = new byte[4096];
		long skipped = 0;
		// A read of 0 adds nothing and the loop goes round again; -1 stops it, so fewer than n
		// bytes may be skipped.
		for (int r = 0; skipped < n && r >= 0; skipped += Math.max(r, 0))
			r = stream.read(buffer, 0, (int) Math.min(buffer.length, n - skipped));
		return skipped;
	}

	@Override
	public void close() throws IOException {
		// Draining to the end runs the CRC check, which can throw before the underlying stream is
		// closed.
		if (!canPartialRead)
			while (read(new byte[4096], 0, 4096) >= 0) {
			}
		in.close();
	}
}
