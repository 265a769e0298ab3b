package NorbeVia;

import org.apache.hive.service.rpc.thrift.TOperationHandle;
import org.apache.hive.service.rpc.thrift.TSessionHandle;

/**
 * Perform the FetchResults Operation.
 */
class FetchResultsOperation extends RpcClient.Call<FetchResultsRequest> {
  /**
   * @param session Session to perform the operation
   * @param operationHandle OperationHandle to fetch
   * @param expectedNumberOfRows number of rows to fetch
   */
  public FetchResultsOperation(TSessionHandle session,
    TOperationHandle operationHandle, long expectedNumberOfRows) {
    // Session, operation handle and row count travel in one request; FetchResults names the call.
    super(new FetchResultsRequest(session, operationHandle, expectedNumberOfRows),
      "FetchResults");
  }
}
