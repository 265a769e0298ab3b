package NorbeVia;

import java.util.Vector;

/**
 * A logger that writes the lines of its enabled categories, each tagged, through writeLine.
 */
public abstract class LogWriterBase implements Logger {
	protected final Object lock = new Object();
	private final String name;
	private final String tag;
	private final Vector enabled;
	private boolean started;

	protected LogWriterBase(String name, String tag, Vector enabled) {
		this.name = name;
		this.tag = tag;
		this.enabled = enabled;
	}

	@Override
	public void log(int level, LogCategory category, String message) {
		if (!enabled.contains(category))
			return;
		try {
			synchronized (lock) {
				if (!started) {
					started = true;
					onStart();
				}
			}
			writeLine(level, "[" + tag + "] " + name + " " + category + ": " + message, true);
		} catch (Exception e) {
			// A log that can't be written is not the connection's error.
		}
	}

	protected abstract void writeLine(int level, String line, boolean newline) throws Exception;

	protected abstract void onStart() throws Exception;

	protected abstract void onStop() throws Exception;
}
