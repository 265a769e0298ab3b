/*
 * Prints an InsertStatement as Impala SQL. setInsert must come before setTarget, which calls into
 * the statement it holds.
 */
package NorbeVia;

/**
 * Prints an INSERT.
 */
public class InsertBuilder extends StatementFormatter {
	public void setInsert(InsertStatement insert) {
		this.statement = insert;
	}

	public void setTarget(InsertTarget target) {
		((InsertStatement) statement).setTarget(target);
	}

	@Override
	public String toSql() throws Exception {
		return statement.toSql(ExprFormatter.of(ImpalaDialect.INSTANCE));
	}
}
