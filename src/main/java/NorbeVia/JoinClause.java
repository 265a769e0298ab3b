package NorbeVia;

/**
 * One join of a FROM clause; a table after a comma is an INNER join without a condition.
 */
public class JoinClause {
	private final JoinType joinType;
	private final TableDef table;
	Expr condition;

	public JoinClause(JoinType joinType, TableDef table, Expr condition) {
		this.joinType = joinType;
		this.table = table;
		this.condition = condition;
	}

	public JoinType getJoinType() {
		return joinType;
	}

	public TableDef getTable() {
		return table;
	}

	public Expr getCondition() {
		return condition;
	}

	String toSql(ExprFormatter f, String tableSql) throws Exception {
		if (joinType == JoinType.INNER && condition == null)
			return ", " + tableSql;
		String outer = joinType == JoinType.LEFT || joinType == JoinType.RIGHT || joinType == JoinType.FULL ? " OUTER" : "";
		String sql = " " + joinType + outer + " JOIN " + tableSql;
		return condition == null ? sql : sql + " ON " + f.format(condition);
	}
}
