package NorbeVia;

/**
 * A primitive DER element, an INTEGER unless given another tag.
 */
public class DerValue extends BaseCodec {
	public DerValue() {
		tag = 2;
	}
}
