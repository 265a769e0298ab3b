package NorbeVia;

class HeaderBodyCodec extends BaseCodec
{
  PartCodec headerPart = new PartCodec();

  PartCodec bodyPart = new PartCodec();

  public HeaderBodyCodec()
  {
    this.tag = 48;
  }

  @Override
  public void writeTo(OutBuffer dataOutput) throws CodecException {
    OutBuffer outBuffer = new OutBuffer();
    this.headerPart.writeTo(outBuffer);
    this.bodyPart.writeTo(outBuffer);
    outBuffer.writeInt(this.tag);
    dataOutput.write(outBuffer.toByteArray());
  }

  @Override
  protected int readFrom(byte[] bytes, int paramInt) {
    paramInt = this.headerPart.read(bytes, paramInt);
    if (!this.headerPart.complete) return paramInt;
    paramInt = this.bodyPart.read(bytes, paramInt);
    if (!this.bodyPart.complete) return paramInt;
    return readTail(bytes, paramInt);
  }
}
