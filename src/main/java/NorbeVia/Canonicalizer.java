package NorbeVia;

/**
 * The canonicalization a signature uses: exclusive XML canonicalization until set otherwise.
 */
public class Canonicalizer {
	String method;

	public void init() {
		method = "http://www.w3.org/2001/10/xml-exc-c14n#";
	}
}
