/*
 * Names the destination table of an INSERT by catalog, schema and table name, all fixed at
 * construction.
 */
package NorbeVia;

/**
 * The table an INSERT writes to.
 */
public class InsertTarget {
	private final String catalog;
	private final String schema;
	private final String table;

	public InsertTarget(String catalog, String schema, String table) {
		this.catalog = catalog;
		this.schema = schema;
		this.table = table;
	}

	public String getCatalog() {
		return catalog;
	}

	public String getSchema() {
		return schema;
	}

	public String getTable() {
		return table;
	}
}
