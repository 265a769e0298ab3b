package NorbeVia;

/**
 * Told of each problem found in an archive; setting retries[0] to true lets the reading go on.
 */
public interface ErrorHandler {
	void onError(String message, int code, int index, String path, boolean[] retries);
}
