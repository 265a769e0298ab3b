/*
 * Holds the new comment text for the given columns as an ALTER COLUMN action.
 */
package NorbeVia;

/**
 * ALTER COLUMN c SET COMMENT 'text'.
 */
public class SetColumnCommentAction extends ColumnAlterAction {
	private final String comment;

	public SetColumnCommentAction(ExprList columns, String comment) {
		super(columns, AlterType.ALTER_COLUMN);
		this.comment = comment;
	}

	public String getComment() {
		return comment;
	}
}
