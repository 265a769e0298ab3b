package NorbeVia;

/**
 * An operation's state, in the order of HiveServer2's TOperationState.
 */
public enum QueryState {
	INITIALIZED, RUNNING, FINISHED, CANCELED, CLOSED, ERROR, UNKNOWN, PENDING, TIMEDOUT
}
