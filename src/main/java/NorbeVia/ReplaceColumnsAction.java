/*
 * ALTER TABLE action that holds the replacement column list for REPLACE COLUMNS.
 */
package NorbeVia;

/**
 * REPLACE COLUMNS (...)
 */
public class ReplaceColumnsAction extends ColumnAlterAction {
	public ReplaceColumnsAction(ExprList columns) {
		super(columns, AlterType.ADD_COLUMN);
	}
}
