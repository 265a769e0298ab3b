/*
 * Holds a schema's catalog, name and remarks, fixed at construction.
 */
package NorbeVia;

public class SchemaInfo {
	public final String catalog;
	public final String schema;
	public final String remarks;

	public SchemaInfo(String catalog, String schema, String remarks) {
		this.catalog = catalog;
		this.schema = schema;
		this.remarks = remarks;
	}
}
