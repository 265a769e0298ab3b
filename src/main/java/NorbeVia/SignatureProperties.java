/*
 * Holds signature settings and exposes them as named configuration properties. getProperty handles
 * both reads and writes: a read returns the value, a write stores it and returns an empty string,
 * and unknown names go to the base class. Status, text and progress events are forwarded to the
 * target when the target implements SignatureListener. reset restores the defaults and is also run
 * from the constructor.
 */
package NorbeVia;

import java.util.Vector;

public class SignatureProperties 
	extends SignatureBase
{
	// ========================================================================
	// MEMBERS
	// ========================================================================
	
	private SignatureState signatureState = new SignatureState();
	private StringValue references = new StringValue();
	private StringValue keyInfoRefs = new StringValue();
	
	private Transforms transforms = new Transforms();
	
	private Canonicalizer canonicalizer = new Canonicalizer();
	private int mode;
	private int relationship;
	private Vector entries = new Vector();
	private boolean closed;
	/**
	 * Set only from the target argument. The constructor's second argument goes only to the base
	 * class.
	 */
	private SignatureListener listener = null;
	
	// ========================================================================
	// METHODS
	// ========================================================================
	
	public SignatureProperties(Object target, Object listener)
	{
		super(target, listener);
		if (target instanceof SignatureListener)
			this.listener = (SignatureListener) target;
		try
		{
			// A failure in reset is swallowed so construction always completes. The fields already
			// hold objects from their declarations.
			reset();
		}
		catch (SignatureException error)
		{
			// ignore
		}
		closed = false;

	}
	
	@Override
	protected String getProperty(ConfigProperty property)
		throws SignatureException
	{
		// In each branch, a read returns at once, while a write falls through to the empty string
		// returned at the end.
		if (property.isNamed("SignatureID"))
		{
			if (property.isRead())
				return(getSignatureId());

			setSignatureId(property.getValueString());
		}
		else if (property.isNamed("SignatureXML"))
		{
			if (property.isRead())
				return(getSignatureXml());
			setSignatureXml(property.getValueString());
		}
		else if (property.isNamed("KeyInfoXML"))
		{
			if (property.isRead())
				return(signatureState.keyInfo.keyInfoXml.get());
			signatureState.keyInfo.keyInfoXml.set(property.getValueString());
		}
		else if (property.isNamed("KeyName"))
		{
			if (property.isRead())
				return(signatureState.keyInfo.keyName.get());
			signatureState.keyInfo.keyName.set(property.getValueString());
		}
		else if (property.isNamed("SignatureRelationship"))
		{
			// The relationship is read back as a decimal string, for example "0" after reset.
			if (property.isRead())
				return("" + relationship);
			relationship = property.getIntValue();
		}
		else if (property.isNamed("SignerCertCount") && property.isRead())
		{
			// return the number of certificates
			return("" + signatureState.keyInfo.signerCerts.size());
		}
		else if (property.isNamed("SignerCertEncoded") && property.isRead())
		{
			// return the encoded certificate
			int idx = property.getIndex();
			// An index outside the certificate list returns an empty string instead of throwing.
			if (idx < 0 || idx >= signatureState.keyInfo.signerCerts.size())
				return("");
			return(signatureState.keyInfo.signerCerts.get(idx));
		}
		else if (property.isNamed("WSTrustXMLSig"))
		{
			if (property.isRead())
				return("" + signatureState.wsTrustXmlSig);
			signatureState.wsTrustXmlSig = property.getBooleanValue();
		}
		else
		{
			return(super.getProperty(property));
		}

		return("");
	}
	
	@Override
	public void onStatus(int code, String text)
	{
		// With no listener, events are dropped.
		if (listener != null)
			listener.onStatus(code, text);
	}

	@Override
	public void onText(String text)
	{
		if (listener != null)
			listener.onText(text);
	}
	@Override
	public void onProgress(long total, int count, int last, boolean [] flags)
	{
		if (listener != null)
			listener.onProgress(total, count, last, flags);
	}

	public String getSignatureId()
	{
		return(signatureState.signatureId.get());
	}

	public String getSignatureXml()
	{
		return(signatureState.signatureXml.get());
	}

	public void setSignatureId(String signatureId)
	{
		signatureState.signatureId.set(signatureId);
	}

	public void setSignatureXml(String xml) 
	{
		signatureState.signatureXml.set(xml);
	}

	@Override
	public void reset()
		throws SignatureException
	{
		super.reset();
		
		// mode and relationship are reset before the helper objects are rebuilt.
		mode = 1;
		relationship = 0;

		
		// Objects that are null are recreated first, so the clear and init calls below never see
		// null.
		if (signatureState == null)
			signatureState = new SignatureState();
			
		if (references == null)
			references = new StringValue();

		if (keyInfoRefs == null)
			keyInfoRefs = new StringValue();

		if (canonicalizer == null)
			canonicalizer = new Canonicalizer();

		if (transforms == null)
			transforms = new Transforms();

		references.clear();
		keyInfoRefs.clear();
		canonicalizer.init();
		setMode(2);
		signatureState.reset();
		// The state is reset and then given the current context, in that order.
		signatureState.init(getContext());
		transforms.clear();
		// The transforms start again with the single value "/".
		transforms.add("/");
	}

}
