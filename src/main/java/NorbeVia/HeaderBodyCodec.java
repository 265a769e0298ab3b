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
  protected int decode(byte[] bytes, int paramInt) {
    paramInt = this.headerPart.parse(bytes, paramInt);
    if (!this.headerPart.complete) return paramInt;
    paramInt = this.bodyPart.parse(bytes, paramInt);
    if (!this.bodyPart.complete) return paramInt;
    return finish(bytes, paramInt);
  }
}
