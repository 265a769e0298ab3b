package NorbeVia;

import java.io.ByteArrayOutputStream;

/**
 * Collects DER bytes; writeTag wraps what was written in a tag and a definite length.
 */
public class ByteWriter {
	private ByteArrayOutputStream out = new ByteArrayOutputStream();

	public void write(byte[] bytes) {
		out.write(bytes, 0, bytes.length);
	}

	public void writeTag(int tag) {
		byte[] content = out.toByteArray();
		out = new ByteArrayOutputStream();
		out.write(tag);
		int length = content.length;
		if (length < 0x80) {
			out.write(length);
		} else {
			int n = (32 - Integer.numberOfLeadingZeros(length) + 7) / 8;
			out.write(0x80 | n);
			for (int i = n - 1; i >= 0; i--)
				out.write(length >>> (8 * i));
		}
		write(content);
	}

	public byte[] toByteArray() {
		return out.toByteArray();
	}
}
