package NorbeVia;

/**
 * Receives coded messages.
 */
public interface MessageListener {
	/**
	 * code identifies the kind of message, and message is its text.
	 */
	void onMessage(int code, String message);
}
