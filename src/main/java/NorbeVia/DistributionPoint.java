package NorbeVia;

/**
 * A DistributionPoint of RFC 5280 (a SEQUENCE), kept as its encoded content.
 */
class DistributionPoint extends BaseCodec {
	DistributionPoint() {
		tag = 48;
	}
}
