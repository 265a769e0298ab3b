/*
 * Enumerates operation kinds; CALL_OPERATION is its only value.
 */
package NorbeVia;

public enum OperationType {
	CALL_OPERATION
}
