/*
 * Keeps a CHANGE action's new column definitions and the name of the column replaced.
 */
package NorbeVia;

/**
 * CHANGE old new type.
 */
public class ChangeColumnAction extends ColumnAlterAction {
	private final String oldName;

	public ChangeColumnAction(ExprList columns, String oldName) {
		super(columns, AlterType.ALTER_COLUMN);
		this.oldName = oldName;
	}

	public String getOldName() {
		return oldName;
	}
}
