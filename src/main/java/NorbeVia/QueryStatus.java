/*
 * An immutable pair of an operation's state and the server's message.
 */
package NorbeVia;

public class QueryStatus {
	public final QueryState state;
	public final String message;

	QueryStatus(QueryState state, String message) {
		this.state = state;
		this.message = message;
	}
}
