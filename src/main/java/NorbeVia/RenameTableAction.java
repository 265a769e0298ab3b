/*
 * ALTER TABLE action for RENAME TO; it carries an empty column list and the target table
 * definition.
 */
package NorbeVia;

/**
 * RENAME TO new name.
 */
public class RenameTableAction extends ColumnAlterAction {
	private final TableDef newTable;

	public RenameTableAction(TableDef newTable) {
		super(new ExprList(), AlterType.RENAME_TABLE);
		this.newTable = newTable;
	}

	public TableDef getNewTable() {
		return newTable;
	}
}
