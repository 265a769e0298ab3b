package NorbeVia;

import java.util.Vector;

/**
* Upload context extending {@link UploadContextBase} that forwards progress
* and event callbacks to an optional listener.
* 
*/
public class S3UploadContext extends UploadContextBase<ConnectionConfig, Object, UploadResult> {

	private Vector parts = new Vector();
	private Vector etags = new Vector();
	private Vector errors = new Vector();

	private TransferStats stats = new TransferStats();
	private TransferCounters counters = new TransferCounters();

	// config
	private boolean overwriteOnRename;
	// listener
	private UploadListener listener = null;

	/**
	* Constructor.
	*
	* @param connection
	* connection configurations, also used as listener when it is an
	* {@link UploadListener}
	* @param base
	* operation settings
	 */
	public S3UploadContext(Object connection, Object base) {
		super(connection, base, 0x3);
		// Callbacks are forwarded only when the connection also implements UploadListener;
		// otherwise they are dropped.
		if (connection instanceof UploadListener) {
			listener = (UploadListener) connection;
		}
		// resetState sets overwriteOnRename back to true and clears stats and counters. reset
		// calls it again after the base reset.
		resetState();
	}

	private void resetState() {
		this.overwriteOnRename = true;
		this.stats.reset();
		this.counters.reset();
	}

	/**
	* Returns a new instance for {@link UploadResult}.
	*
	* @return the new instance
	 */
	@Override
	protected UploadResult newResult() {
		return new UploadResult();
	}

	/**
	* Implement this from {@link UploadContextBase}: return the Vector to hold parts
	*
	* @return the vector
	 */
	@Override
	protected Vector getParts() {
		// A nulled vector is recreated on demand, so callers always get a non-null vector.
		if (this.parts == null) {
			this.parts = new Vector();
		}
		return this.parts;
	}

	/**
	* Implement this from {@link UploadContextBase}: return the Vector to hold ETags
	*
	* @return the vector
	 */
	@Override
	protected Vector getEtags() {
		if (this.etags == null) {
			this.etags = new Vector();
		}
		return this.etags;
	}

	/**
	* Implement this from {@link UploadContextBase}: return the Vector to hold errors
	*
	* @return the vector
	 */
	@Override
	protected Vector getErrors() {
		if (this.errors == null) {
			this.errors = new Vector();
		}
		return this.errors;
	}

	@Override
	public void reset() throws UploadException {
		super.reset();
		// set default state
		resetState();
	}

	@Override
	protected String getConfigValue(ConfigProperty option) throws UploadException {
		if (option.isNamed("OverwriteOnRename")) {
			// get or set overwrite on rename, default true
			if (option.isRead()) {
				// A read returns "true" or "false", and a write returns the empty string.
				return "" + this.overwriteOnRename;
			} else {
				this.overwriteOnRename = option.getBooleanValue();
				return "";
			}
		} else if (option.isNamed("EnableTransferAcceleration") || option.isNamed("UseTransferAcceleration")
				|| option.isNamed("StorageClass") || option.isNamed("ProductToken") || option.isNamed("UserToken")
				|| option.isNamed("UseServerSideEncryption")) {
			// These property names are rejected with code 202 instead of being passed to the base
			// handling.
			throw new UploadException(202, "Unknown config property name \"" + option.getName() + "\".");
		} else {
			return super.getConfigValue(option);
		}
	}

	/**
	* Forwards progress events to the listener, if any.
	 */
	@Override
	public void onProgress(int completed, int total, boolean[] range) {
		if (this.listener != null)
			this.listener.onProgress(completed, total, range);
	}

	/**
	* Forwards events to the listener, if any.
	 */
	@Override
	public void onEvent(int type, String timestamp, String message, long detail, String severity, String category,
			String field) {
		if (this.listener != null)
			this.listener.onEvent(type, timestamp, message, detail, severity, category, field);
	}

}
