package NorbeVia;

/**
 * A statement the host asks a connection to run.
 */
public interface StatementRequest {
	StatementSpec getSpec();

	/** True where the statement goes to the server as written. */
	boolean isPassthrough();
}
