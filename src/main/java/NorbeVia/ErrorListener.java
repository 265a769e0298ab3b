/*
 * Extends MessageListener with one callback for each kind of event an operation reports. The
 * interface fixes only the signatures, so the order and meaning of the calls rest with the code
 * that fires them.
 */
package NorbeVia;

/**
 * Receives the events of a running operation: messages, metadata, rows, progress and errors.
 */
public interface ErrorListener extends MessageListener {
	void onColumn(String name, int type, String value);

	void onWarning(int code, String message);

	void onInfo(int code, String message);

	void onProperty(String name, String value);

	void onFlags(String name, boolean[] flags);

	void onTable(String catalog, String schema, String name, String type, String remarks, boolean hidden);

	void onParameter(String name, int type, String value);

	void onCount(int count);

	void onStatus(int status);

	void onBlock(int index, long offset, int length, byte[] data);

	void onText(String text);

	void onRow(byte[] data, String rowIndex, String values, String tableId, boolean[] nullFlags);

	void onError(int code, String message, String detail);
}
