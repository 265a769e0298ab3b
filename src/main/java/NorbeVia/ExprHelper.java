package NorbeVia;

class ExprHelper {
	/** A copy of the table under the alias. */
	static TableDef copy(String alias, TableDef table) {
		return table == null ? null : TableDef.builder(table.getCatalog(), table.getSchema(), table.getName()).alias(alias).build();
	}
}
