package NorbeVia;

/**
 * Keeps a thread's interrupt for its caller.
 */
public class InterruptHandler {
	public static void handle(InterruptedException e) {
		Thread.currentThread().interrupt();
	}
}
