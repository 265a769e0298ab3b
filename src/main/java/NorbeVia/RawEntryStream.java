/*
 * Reads a window of length bytes, starting at position, from a shared SeekableSource.
 */
package NorbeVia;

import java.io.IOException;
import java.io.InputStream;

/**
 * The stored bytes of one entry.
 */
class RawEntryStream extends InputStream {
	private final SeekableSource source;
	private long position;
	private long remaining;

	RawEntryStream(SeekableSource source, long position, long length) {
		this.source = source;
		this.position = position;
		this.remaining = length;
	}

	@Override
	public int read() throws IOException {
		byte[] one = new byte[1];
		return read(one, 0, 1) < 1 ? -1 : one[0] & 0xff;
	}

	@Override
	public int read(byte[] b, int off, int len) throws IOException {
		if (remaining <= 0)
			return -1;
		// The source has one position for all readers, so each read seeks back to this entry's
		// place before reading.
		source.seek(position);
		// Reads are capped at the bytes left, so they never run past the entry's end.
		int n = source.read(b, off, (int) Math.min(len, remaining));
		if (n > 0) {
			position += n;
			remaining -= n;
		}
		return n;
	}
}
