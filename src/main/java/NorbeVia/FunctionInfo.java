/*
 * Holds one function's catalog metadata, all fixed at construction: its catalog and schema, its
 * names, its kind, whether it is a system function, remarks and return type.
 */
package NorbeVia;

public class FunctionInfo {
	public final String catalog;
	public final String schema;
	public final String name;
	public final String specificName;
	public final String type;
	public final boolean system;
	public final String remarks;
	public final String returnType;

	public FunctionInfo(String catalog, String schema, String name, String specificName, String type, boolean system,
			String remarks, String returnType) {
		this.catalog = catalog;
		this.schema = schema;
		this.name = name;
		this.specificName = specificName;
		this.type = type;
		this.system = system;
		this.remarks = remarks;
		this.returnType = returnType;
	}
}
