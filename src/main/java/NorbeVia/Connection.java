/*
 * Declares what the host calls on a connector's connection: connect, initialize and disconnect,
 * statement creation, queries and their options, transactions, and batches. The example program
 * calls initialize, then createStatement, then executeQuery, then disconnect. Batches are queued
 * with addBatch, cleared with clearBatch and run with executeBatch; each item's status and error
 * are read back by its index.
 */
package NorbeVia;

/**
 * A connection of a connector, as the host drives it.
 */
public interface Connection {
	void applyOptions(StatementRequest statement) throws Exception;

	boolean isValid() throws Exception;

	StatementRequest createStatement(StatementSpec spec) throws Exception;

	KeyInfo getKeyInfo(StatementRequest statement) throws Exception;

	ResultReader executeQuery(StatementRequest request, QueryParameters query, int queryTimeout) throws Exception;

	void connect() throws Exception;

	void initialize() throws Exception;

	void disconnect() throws Exception;

	void commit() throws Exception;

	void setAutoCommit(boolean enable) throws Exception;

	void rollback() throws Exception;

	void clearWarnings() throws Exception;

	void cancel() throws Exception;

	void setFetchSize(int fetchSize) throws Exception;

	void addBatch(StatementRequest statement, SqlStatement toExecute) throws Exception;

	/**
	 * Like the two-argument form, but queues the statement together with its parameters.
	 */
	void addBatch(StatementRequest statement, SqlStatement toExecute, QueryParameters params) throws Exception;

	void clearBatch() throws Exception;

	int[] executeBatch() throws Exception;

	int getBatchStatus(int batchIndex);

	Exception getBatchError(int batchIndex);

	int getBatchCount();
}
