package NorbeVia;

/**
 * Stand-in for the maker's command session component, whose behaviour the project's files don't
 * show: it keeps the settings it is given, runs a command by reporting it to its listener and
 * giving it back, and refuses an empty command.
 */
public class CommandSession {
	public boolean initializing;
	private final MessageListener listener;
	private final Object options;
	boolean verbose;
	int mode;
	byte[] user;
	byte[] password;
	String database;
	byte[] token;
	boolean secure;

	public CommandSession(MessageListener listener, Object options) throws SessionException {
		this.listener = listener;
		this.options = options;
	}

	public void setVerbose(boolean verbose) throws SessionException {
		this.verbose = verbose;
	}

	public void setMode(int mode) throws SessionException {
		this.mode = mode;
	}

	public void setUser(byte[] user) throws SessionException {
		this.user = user;
	}

	public void setPassword(byte[] password) throws SessionException {
		this.password = password;
	}

	public void setDatabase(String database) throws SessionException {
		this.database = database;
	}

	public void setToken(byte[] token) throws SessionException {
		this.token = token;
	}

	public void setSecure(boolean secure) throws SessionException {
		this.secure = secure;
	}

	public String execute(String command) throws SessionException {
		if (command == null || command.trim().isEmpty())
			throw new SessionException("No command to execute.");
		listener.onMessage(0, "Executing: " + command);
		return command;
	}
}
