package NorbeVia;

import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

/**
 * Archive bytes read at any position: a file, or bytes in memory (given, or read whole from a stream).
 */
class SeekableSource {
	private RandomAccessFile file;
	private byte[] data;
	private InputStream stream;
	private long position;

	SeekableSource(File f, String mode) throws IOException {
		file = new RandomAccessFile(f, mode);
	}

	SeekableSource(byte[] data) {
		this.data = data;
	}

	SeekableSource(InputStream stream) {
		this.stream = stream;
	}

	/** Reads the whole stream into memory. */
	void bufferAll() throws IOException {
		data = stream.readAllBytes();
		stream = null;
	}

	boolean isFile() {
		return file != null;
	}

	long length() throws IOException {
		return file != null ? file.length() : data.length;
	}

	long getPosition() {
		return position;
	}

	void seek(long pos) {
		position = pos;
	}

	byte readByte() throws IOException {
		byte[] one = new byte[1];
		if (read(one, 0, 1) < 1)
			throw new EOFException("Unexpected end of archive.");
		return one[0];
	}

	/** Reads up to len bytes at the position; -1 at the end, 0 where none are asked for. */
	int read(byte[] buffer, int off, int len) throws IOException {
		if (len == 0)
			return 0;
		int n;
		if (file != null) {
			file.seek(position);
			n = file.read(buffer, off, len);
		} else {
			n = (int) Math.min(len, data.length - position);
			if (n <= 0)
				return -1;
			System.arraycopy(data, (int) position, buffer, off, n);
		}
		if (n > 0)
			position += n;
		return n;
	}

	void close() throws IOException {
		if (file != null)
			file.close();
	}
}
