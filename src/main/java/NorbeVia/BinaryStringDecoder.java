/*
 * Reads its own payload through BaseCodec, then feeds that payload through three more non-strict
 * BaseCodec passes, each pass taking the previous pass's data. The final bytes become an
 * ISO-8859-1 string, and the returned position comes from the first read only.
 */
package NorbeVia;

/**
 * Decodes the payload three more times and reads the result as an ISO-8859-1 string.
 */
class BinaryStringDecoder extends BaseCodec {
    public String decodedValue = "";

    public BinaryStringDecoder() {
        tag = 48;
    }

    @Override
    protected int decode(byte[] buf, int position) {
        int pos = super.decode(buf, position);

        BaseCodec d1 = new BaseCodec();
        d1.setStrict(false);
        d1.decode(data);

        BaseCodec d2 = new BaseCodec();
        d2.setStrict(false);
        d2.decode(d1.data);

        BaseCodec d = new BaseCodec();
        d.setStrict(false);
        d.decode(d2.data);

        try {
            this.decodedValue = new String(d.data, "ISO-8859-1");
        } catch (Exception e) {
            // Any failure in the conversion leaves an empty value.
            this.decodedValue = "";
        }

        return pos;
    }
}
