package NorbeVia;

/**
 * Prints a statement as Impala SQL; a CREATE USER prints through CreateUserSql.
 */
public class SqlBuilder extends StatementFormatter {
	@Override
	public String toSql() throws Exception {
		if (statement instanceof CreateUserStatement) {
			CreateUserSql sql = new CreateUserSql();
			sql.setStatement(statement);
			return sql.toSql();
		}
		return statement.toSql(ExprFormatter.of(ImpalaDialect.INSTANCE));
	}
}
