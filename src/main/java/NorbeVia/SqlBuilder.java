package NorbeVia;

/**
 * Prints a statement as Impala SQL; a CREATE USER prints through CreateUserSql. Given a table
 * source, it prints the source's query with the WHERE set here, and the columns and ORDER BY set
 * here or else the source's own.
 */
public class SqlBuilder extends InsertBuilder {
	private TableSource table;
	private ExprList columns;
	private Expr where;
	private ExprList orderBy;

	public void setTable(TableSource table) {
		this.table = table;
	}

	public void setColumns(ExprList columns) {
		this.columns = columns;
	}

	public void setWhere(Expr where) {
		this.where = where;
	}

	public void setOrderBy(ExprList orderBy) {
		this.orderBy = orderBy;
	}

	public String formatList(ExprList values) throws Exception {
		return ExprFormatter.of(ImpalaDialect.INSTANCE).formatList(values);
	}

	@Override
	public String toSql() throws Exception {
		// With no table source, or one that is not a SelectStatement, the statement is printed
		// instead.
		if (table instanceof SelectStatement) {
			SelectStatement source = (SelectStatement) table;
			// A new statement is filled so the source keeps its own WHERE, columns and ORDER BY.
			SelectStatement query = new SelectStatement();
			query.distinct = source.distinct;
			query.from = source.from;
			// A non-null list set here wins even when it is empty.
			query.columns.addAll(columns != null ? columns : source.columns);
			// The source's WHERE is always dropped; with none set here, the query has none.
			query.where = where;
			query.groupBy.addAll(source.groupBy);
			query.having = source.having;
			query.orderBy.addAll(orderBy != null ? orderBy : source.orderBy);
			query.limit = source.limit;
			query.offset = source.offset;
			return query.toSql(ExprFormatter.of(ImpalaDialect.INSTANCE));
		}
		if (statement instanceof CreateUserStatement) {
			CreateUserSql sql = new CreateUserSql();
			sql.setStatement(statement);
			return sql.toSql();
		}
		return super.toSql();
	}
}
