package NorbeVia;

/**
 * Receives a signature component's events.
 */
public interface SignatureListener {
	void onStatus(int code, String text);

	void onText(String text);

	void onProgress(long total, int count, int last, boolean[] flags);
}
