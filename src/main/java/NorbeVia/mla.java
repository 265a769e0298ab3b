package NorbeVia;

/**
 * A DistributionPoint of RFC 5280 (a SEQUENCE), kept as its encoded content.
 */
class mla extends BaseCodec {
	mla() {
		tag = 48;
	}
}
