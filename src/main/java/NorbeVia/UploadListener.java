package NorbeVia;

/**
 * Receives an upload's progress and events.
 */
public interface UploadListener {
	void onProgress(int completed, int total, boolean[] range);

	void onEvent(int type, String timestamp, String message, long detail, String severity, String category, String field);
}
