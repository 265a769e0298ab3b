/*
 * ALTER TABLE action that drops the listed columns, typed DROP_COLUMN.
 */
package NorbeVia;

/**
 * DROP COLUMN c
 */
public class DropColumnsAction extends ColumnAlterAction {
	public DropColumnsAction(ExprList columns, boolean ifExists) {
		super(columns, AlterType.DROP_COLUMN);
	}
}
