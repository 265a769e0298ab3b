/*
 * Holds the column list of an ALTER TABLE action and the AlterType that subclasses give it.
 */
package NorbeVia;

/**
 * An ALTER TABLE action on columns.
 */
public abstract class ColumnAlterAction extends AlterAction {
	private final ExprList columns;
	private final AlterType type;

	protected ColumnAlterAction(ExprList columns, AlterType type) {
		this.columns = columns;
		this.type = type;
	}

	public ExprList getColumns() {
		return columns;
	}

	public AlterType getType() {
		return type;
	}
}
