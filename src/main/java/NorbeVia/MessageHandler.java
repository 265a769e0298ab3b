package NorbeVia;

/**
 * Handles coded messages.
 */
public interface MessageHandler {
	/**
	 * code identifies the kind of message, and message is its text.
	 */
	void handleMessage(int code, String message);
}
