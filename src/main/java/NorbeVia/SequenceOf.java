/*
 * Decodes a DER SEQUENCE OF by parsing elements one after another until the content length is used
 * up.
 */
package NorbeVia;

import java.util.ArrayList;
import java.util.List;

/**
 * A DER SEQUENCE OF elements of the type newElement makes.
 */
public abstract class SequenceOf extends BaseCodec {
	protected List<BaseCodec> elements = new ArrayList<BaseCodec>();

	protected abstract BaseCodec newElement();

	@Override
	protected int decode(byte[] bytes, int pos) {
		elements.clear();
		// data.length is the length of the sequence's content.
		int end = pos + data.length;
		while (pos < end) {
			BaseCodec element = newElement();
			int next = element.parse(bytes, pos);
			// An incomplete element stops decoding at that element's start, and finish is not
			// called.
			if (!element.complete)
				return pos;
			elements.add(element);
			pos = next;
		}
		return finish(bytes, pos);
	}
}
