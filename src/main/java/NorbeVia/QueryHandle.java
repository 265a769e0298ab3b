/*
 * Wraps a server operation handle with a closed flag. RpcClient.closeOperation sets that flag so
 * each operation is closed only once.
 */
package NorbeVia;

import org.apache.hive.service.rpc.thrift.TOperationHandle;

/**
 * An operation running on the server.
 */
public class QueryHandle {
	final TOperationHandle handle;
	boolean closed;

	QueryHandle(TOperationHandle handle) {
		this.handle = handle;
	}

	public boolean hasResultSet() {
		return handle.isHasResultSet();
	}
}
