/*
 * Encodes and decodes a tag-48 structure made of one required child value and two optional
 * context-tagged values, 0x80 and 0x81. Encoding writes the children into a temporary buffer
 * before the outer tag is written. Decoding reads each child only when the next tag matches, in
 * that fixed order.
 */
package NorbeVia;

class ContextSequence extends BaseCodec
{
	public ContextSequence()
	{
		tag = 48;
	}

	@Override
	public void encode(ByteWriter writer)
		throws SignatureException
	{
		ByteWriter temp = new ByteWriter();
		
		tagged0.encode(temp);

		if (tagged1 != null)
		{
			// The tag is forced just before encoding, so any tag a caller set on this value is
			// overwritten.
			tagged1.setTag(0x80);
			tagged1.encode(temp);
		}
		if (tagged2 != null)
		{
			tagged2.setTag(0x81);
			tagged2.encode(temp);
		}
    		
		temp.writeTag(tag);
		
		writer.write(temp.toByteArray());
	}

	@Override
	protected int decode(byte [] packet, int pos)
	{
		// A value out of the order 2, 0x80, 0x81 is not read here and is left to finish.
		if (hasTagAt(packet, pos) && peekTag(packet, pos) == 2)
			pos = tagged0.parse(packet, pos);
		if (hasTagAt(packet, pos) && peekTag(packet, pos) == 0x80)
		{
			tagged1 = new DerValue();
			tagged1.setTag(0x80);
			pos = tagged1.parse(packet, pos);
		}
		if (hasTagAt(packet, pos) && peekTag(packet, pos) == 0x81)
		{
			tagged2 = new DerValue();
			tagged2.setTag(0x81);
			pos = tagged2.parse(packet, pos);
		}
		return (finish(packet, pos));
	}
	
	DerValue tagged0 = new DerValue();
	DerValue tagged1;
	DerValue tagged2;
}
