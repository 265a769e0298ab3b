package NorbeVia;

/**
 * The public side of a signature component: settings through config("Name[index]=Value") (a read
 * where there is no "="), its events, and reset.
 */
public abstract class SignatureBase implements SignatureListener {
	private final Object target;
	private final Object listener;
	private int mode;

	protected SignatureBase(Object target, Object listener) {
		this.target = target;
		this.listener = listener;
	}

	/** Reads or sets a setting; an unknown name is refused. */
	public String config(String setting) throws SignatureException {
		return getProperty(new ConfigProperty(setting));
	}

	protected String getProperty(ConfigProperty property) throws SignatureException {
		throw new SignatureException(202, "Unknown config property name \"" + property.getName() + "\".");
	}

	/** The object the component works for. */
	protected Object getContext() {
		return target;
	}

	protected void setMode(int mode) {
		this.mode = mode;
	}

	public void reset() throws SignatureException {
		mode = 0;
	}
}
