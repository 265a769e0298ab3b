/*
 * Keeps the new columns of an ADD COLUMNS action, typed as ADD_COLUMN.
 */
package NorbeVia;

/**
 * ADD COLUMNS (...)
 */
public class AddColumnsAction extends ColumnAlterAction {
	public AddColumnsAction(ExprList columns, boolean ifNotExists, boolean cascade) {
		super(columns, AlterType.ADD_COLUMN);
	}
}
