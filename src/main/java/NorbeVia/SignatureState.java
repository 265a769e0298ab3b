package NorbeVia;

import java.util.Vector;

/**
 * What a signature holds: its id and XML, its key information and whether it is a WS-Trust signature.
 */
public class SignatureState {
	final StringValue signatureId = new StringValue();
	final StringValue signatureXml = new StringValue();
	final KeyInfo keyInfo = new KeyInfo();
	boolean wsTrustXmlSig;
	Object context;

	static class KeyInfo {
		final StringValue keyInfoXml = new StringValue();
		final StringValue keyName = new StringValue();
		/** The signer's certificates, each encoded as text. */
		final Vector<String> signerCerts = new Vector<String>();
	}

	void reset() {
		signatureId.clear();
		signatureXml.clear();
		keyInfo.keyInfoXml.clear();
		keyInfo.keyName.clear();
		keyInfo.signerCerts.clear();
		wsTrustXmlSig = false;
	}

	void init(Object context) {
		this.context = context;
	}
}
