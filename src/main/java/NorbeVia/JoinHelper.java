package NorbeVia;

/**
 * Splits and joins predicates and tables for join rewriting.
 */
class JoinHelper {
	/**
	 * Splits a WHERE clause's AND-ed predicates into join predicates (an equality of columns of two
	 * tables) and the others.
	 */
	static void splitPredicates(Expr where, ExprList joinPredicates, ExprList otherPredicates) {
		if (where instanceof BinaryCondition && ((BinaryCondition) where).getOperator() == LogicalOperator.And) {
			splitPredicates(((BinaryCondition) where).getLeft(), joinPredicates, otherPredicates);
			splitPredicates(((BinaryCondition) where).getRight(), joinPredicates, otherPredicates);
		} else if (where instanceof ComparisonCondition && isJoinPredicate((ComparisonCondition) where)) {
			joinPredicates.add(where);
		} else if (where != null) {
			otherPredicates.add(where);
		}
	}

	private static boolean isJoinPredicate(ComparisonCondition c) {
		if (!c.getOperator().equals("=") || !(c.getLeft() instanceof ColumnRef) || !(c.getRight() instanceof ColumnRef))
			return false;
		TableDef left = ((ColumnRef) c.getLeft()).getTable();
		TableDef right = ((ColumnRef) c.getRight()).getTable();
		return left != null && right != null && !StringUtil.isEqual(left.getAlias(), right.getAlias());
	}

	/** Both conditions, or the one that is there. */
	static Condition and(Condition a, Condition b) {
		if (a == null)
			return b;
		return b == null ? a : new BinaryCondition(a, LogicalOperator.And, b);
	}

	/** The right table joined to the left one. */
	static TableDef join(TableDef left, TableDef right, JoinType type, boolean natural, boolean lateral, Condition condition) {
		return TableDef.builder(right.getCatalog(), right.getSchema(), right.getName()).alias(right.getAlias())
				.indexHints(right.getIndexHints()).columnAliases(right.getColumnAliases())
				.tableSample(right.getTableSample()).partitionSpec(right.getPartitionSpec()).query(right.getQuery())
				.left(left).join(new JoinClause(type, null, condition)).build();
	}
}
