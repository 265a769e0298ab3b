/*
 * Declares one callback per kind of result event that a producer calls as each event arrives. The
 * events are columns, rows, tables, parameters, counts, status, warnings, errors and text, plus
 * handleTimeout once a deadline passes. It also takes on MessageHandler's methods.
 */
package NorbeVia;

/**
 * Where a LoggingCallback hands each event, and what it calls once a deadline passes.
 */
public interface Sink extends MessageHandler {
	void handleColumn(String name, int type, String value);

	void handleWarning(int code, String message);

	void handleInfo(int code, String message);

	void handleProperty(String name, String value);

	void handleFlags(String name, boolean[] flags);

	void handleTable(String catalog, String schema, String name, String type, String remarks, boolean hidden);

	void handleParameter(String name, int type, String value);

	void handleCount(int count);

	void handleStatus(int status);

	void handleBlock(int index, long offset, int length, byte[] data);

	void handleText(String text);

	void handleRow(byte[] data, String rowIndex, String values, String tableId, boolean[] nullFlags);

	void handleError(int code, String message, String detail);

	/**
	 * Takes no arguments, so the sink learns only that a timeout happened, not which call it
	 * ended.
	 */
	void handleTimeout();
}
