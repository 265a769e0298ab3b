package NorbeVia;

/**
 * Perform the FetchResults Operation.
 */
class FetchResultsOperation extends RpcClient.Call<FetchResultsRequest> {
  /**
   * @param session Session to perform the operation
   * @param operationHandle OperationHandle to fetch
   * @param expectedNumberOfRows number of rows to fetch
   */
  public FetchResultsOperation(SessionHandle session,
    OperationHandle operationHandle, long expectedNumberOfRows) {
    super(new FetchResultsRequest(session, operationHandle, expectedNumberOfRows),
      "FetchResults");
  }
}
