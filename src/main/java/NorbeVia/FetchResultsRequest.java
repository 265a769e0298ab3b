package NorbeVia;

import org.apache.hive.service.rpc.thrift.TFetchOrientation;
import org.apache.hive.service.rpc.thrift.TFetchResultsReq;
import org.apache.hive.service.rpc.thrift.TOperationHandle;
import org.apache.hive.service.rpc.thrift.TSessionHandle;

/**
 * A request for the next rows of an operation of a session.
 */
class FetchResultsRequest extends TFetchResultsReq {
	FetchResultsRequest(TSessionHandle session, TOperationHandle operationHandle, long expectedNumberOfRows) {
		super(operationHandle, TFetchOrientation.FETCH_NEXT, expectedNumberOfRows);
	}
}
