package NorbeVia;

import java.util.Vector;

/**
 * The state of an upload: its connection and settings, the parts, ETags and errors the subclass
 * holds, its result, settings through config("Name=Value") and its events.
 */
public abstract class UploadContextBase<C, B, R> implements UploadListener {
	protected final Object connection;
	protected final Object base;
	protected final int flags;
	protected R result;

	protected UploadContextBase(Object connection, Object base, int flags) {
		this.connection = connection;
		this.base = base;
		this.flags = flags;
	}

	protected abstract R newResult();

	protected abstract Vector getParts();

	protected abstract Vector getEtags();

	protected abstract Vector getErrors();

	/** Reads ("Name") or sets ("Name=Value") a setting. */
	public String config(String setting) throws UploadException {
		return getConfigValue(new ConfigProperty(setting));
	}

	protected String getConfigValue(ConfigProperty option) throws UploadException {
		throw new UploadException(202, "Unknown config property name \"" + option.getName() + "\".");
	}

	/** Clears the parts, ETags and errors and starts a new result. */
	public void reset() throws UploadException {
		getParts().clear();
		getEtags().clear();
		getErrors().clear();
		result = newResult();
	}

	@Override
	public void onProgress(int completed, int total, boolean[] range) {
	}

	@Override
	public void onEvent(int type, String timestamp, String message, long detail, String severity, String category,
			String field) {
	}
}
