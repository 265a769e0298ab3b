/*
 * Five statement kinds: SELECT, INSERT, ALTER, CREATE_USER and OTHER.
 */
package NorbeVia;

public enum StatementType {
	SELECT, INSERT, ALTER, CREATE_USER, OTHER
}
