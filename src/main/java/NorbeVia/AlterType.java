/*
 * Kinds of ALTER TABLE action that a column action records.
 */
package NorbeVia;

public enum AlterType {
	ADD_COLUMN, ALTER_COLUMN, DROP_COLUMN, RENAME_TABLE
}
