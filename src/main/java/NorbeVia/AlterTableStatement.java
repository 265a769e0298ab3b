package NorbeVia;

/**
 * ALTER TABLE table action; the dialect parses and prints the action.
 */
public class AlterTableStatement extends StatementBody {
	private final TableDef table;
	private final AlterAction action;

	public AlterTableStatement(TableDef table, AlterAction action) {
		super(null);
		this.table = table;
		this.action = action;
	}

	@Override
	public String toSql(ExprFormatter f) throws Exception {
		// The dialect's text is appended directly after the table name.
		return "ALTER TABLE " + table.toSql(f) + f.dialect.alterTableSql(action);
	}
}
