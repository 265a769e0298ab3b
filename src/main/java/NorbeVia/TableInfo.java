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
	public final boolean hidden;
	public final List<String> flags;

	public TableInfo(String catalog, String schema, String name, String type, String owner, String remarks,
			boolean hidden, List<String> flags) {
		this.catalog = catalog;
		this.schema = schema;
		this.name = name;
		this.type = type;
		this.owner = owner;
		this.remarks = remarks;
		this.hidden = hidden;
		this.flags = flags;
	}

	public String getCatalog() {
		return catalog;
	}

	public String getSchema() {
		return schema;
	}

	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}

	public boolean isHidden() {
		return hidden;
	}

	/** The value of a flag (IsInsertable, ...) or property; null where the table has none. */
	public String getProperty(String name) {
		for (int i = 0; flags != null && i + 1 < flags.size(); i += 2)
			if (flags.get(i).equalsIgnoreCase(name))
				return flags.get(i + 1);
		return null;
	}
}
