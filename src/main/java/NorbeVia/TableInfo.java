package NorbeVia;

import java.util.List;

/**
 * A table or view; its flags are name and value pairs (IsInsertable, "true", ...).
 */
public class TableInfo {
	public final String catalog;
	public final String schema;
	public final String name;
	public final String type;
	public final String owner;
	public final String remarks;
	public final boolean system;
	public final List<String> flags;

	public TableInfo(String catalog, String schema, String name, String type, String owner, String remarks,
			boolean system, List<String> flags) {
		this.catalog = catalog;
		this.schema = schema;
		this.name = name;
		this.type = type;
		this.owner = owner;
		this.remarks = remarks;
		this.system = system;
		this.flags = flags;
	}
}
