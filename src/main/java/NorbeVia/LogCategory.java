/*
 * Logged message categories; LogWriterBase writes only those in its enabled list.
 */
package NorbeVia;

public enum LogCategory {
	CONNECTION, ERROR
}
