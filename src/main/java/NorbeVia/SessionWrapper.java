/*
 * Builds a CommandSession with fixed startup settings, runs commands through it, and passes each
 * message it reports to an optional MessageHandler. The wrapper registers itself as the session's
 * listener and, when no options are given, also as its options object.
 */
package NorbeVia;

/**
 * Wraps a {@link CommandSession} and forwards its messages to a {@link MessageHandler}.
 */
public class SessionWrapper implements MessageListener {
  private CommandSession connection = null;
  private MessageHandler listener = null;

  public SessionWrapper() {
    this(null);
  }

  public SessionWrapper(MessageHandler newListener) {
    this(newListener, null);
  }

  public SessionWrapper(MessageHandler newListener, Object options) {
    listener = newListener;
    try {
      connection = new CommandSession(this, options == null ? this : options);
      // The settings are applied while initializing is true. A SessionException during setup is
      // ignored.
      connection.initializing = true;
      connection.setVerbose(false);
      connection.setMode(2);
      connection.setUser(new byte[0]);
      connection.setPassword(new byte[0]);
      connection.setDatabase("");
      connection.setToken(new byte[0]);
      connection.setSecure(false);
    } catch (SessionException ignore) {

    }
    connection.initializing = false;
  }

  public String execute(String command) {
    try {
      return connection.execute(command);
    } catch (SessionException e) {
      // The checked SessionException is rethrown unchecked.
      throw new SessionRuntimeException(e);
    }
  }

  @Override
  public void onMessage(int code, String message) {
    if (listener != null) {
      listener.handleMessage(code, message);
    }
  }
}
