/*
 * Encodes and decodes a value built from two DerValue parts under tag 48. encode writes the header
 * and then the body into a buffer, adds the tag and copies the buffer out. decode parses the
 * header and then the body, returns the current position early while a part is incomplete, and
 * otherwise calls finish().
 */
package NorbeVia;

class HeaderBodyCodec extends BaseCodec
{
  DerValue headerPart = new DerValue();

  DerValue bodyPart = new DerValue();

  public HeaderBodyCodec()
  {
    this.tag = 48;
  }

  @Override
  public void encode(ByteWriter dataOutput) throws SignatureException {
    ByteWriter outBuffer = new ByteWriter();
    this.headerPart.encode(outBuffer);
    this.bodyPart.encode(outBuffer);
    outBuffer.writeTag(this.tag);
    dataOutput.write(outBuffer.toByteArray());
  }

  @Override
  protected int decode(byte[] bytes, int pos) {
    pos = this.headerPart.parse(bytes, pos);
    if (!this.headerPart.complete) return pos;
    pos = this.bodyPart.parse(bytes, pos);
    if (!this.bodyPart.complete) return pos;
    return finish(bytes, pos);
  }
}
