package NorbeVia;

import java.util.Arrays;

/**
 * A DER element: a one-byte tag, a definite length (short or long form) and its content. An
 * element that is incomplete or has another tag (unless not strict) is left incomplete and its
 * position unchanged. Subclasses read their content in decode and end it with finish.
 */
public class BaseCodec {
	protected int tag;
	public byte[] data = new byte[0];
	public boolean complete;
	private boolean strict = true;
	private int contentEnd;

	public void setStrict(boolean strict) {
		this.strict = strict;
	}

	public void setTag(int tag) {
		this.tag = tag;
	}

	/** Decodes the element at the start of the bytes. */
	public int decode(byte[] bytes) {
		return parse(bytes, 0);
	}

	/** Decodes the element at the position; gives the position after it, or the same position. */
	public int parse(byte[] bytes, int pos) {
		complete = false;
		if (!hasTagAt(bytes, pos) || (strict && peekTag(bytes, pos) != tag) || pos + 1 >= bytes.length)
			return pos;
		int p = pos + 1;
		int length = bytes[p++] & 0xff;
		if (length >= 0x80) {
			int n = length & 0x7f;
			if (n == 0 || n > 4 || p + n > bytes.length)
				return pos;
			length = 0;
			for (int i = 0; i < n; i++)
				length = length << 8 | (bytes[p++] & 0xff);
		}
		if (length < 0 || p + length > bytes.length)
			return pos;
		tag = peekTag(bytes, pos);
		contentEnd = p + length;
		data = Arrays.copyOfRange(bytes, p, contentEnd);
		int end = decode(bytes, p);
		return complete ? end : pos;
	}

	/** Reads the content from its first byte; a primitive element takes it whole. */
	protected int decode(byte[] bytes, int pos) {
		return finish(bytes, contentEnd);
	}

	/** Ends the content: complete where it was read to its end. */
	protected int finish(byte[] bytes, int pos) {
		complete = pos == contentEnd;
		return pos;
	}

	protected boolean hasTagAt(byte[] bytes, int pos) {
		return bytes != null && pos >= 0 && pos < bytes.length;
	}

	protected int peekTag(byte[] bytes, int pos) {
		return bytes[pos] & 0xff;
	}

	/** Writes the element: tag, length and content. */
	public void encode(ByteWriter writer) throws SignatureException {
		ByteWriter element = new ByteWriter();
		element.write(data);
		element.writeTag(tag);
		writer.write(element.toByteArray());
	}
}
