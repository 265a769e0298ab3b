package NorbeVia;

/**
 * A table in a FROM clause or a statement's target: catalog, schema, name and alias.
 */
public class TableDef {
	private final String catalog;
	private final String schema;
	private final String name;
	private final String alias;

	private TableDef(Builder b) {
		this.catalog = b.catalog;
		this.schema = b.schema;
		this.name = b.name;
		this.alias = b.alias;
	}

	public static Builder builder(String catalog, String schema, String name) {
		Builder b = new Builder();
		b.catalog = catalog;
		b.schema = schema;
		b.name = name;
		return b;
	}

	public static Builder named(String name) {
		return builder(null, null, name);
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

	public String getAlias() {
		return alias;
	}

	public boolean hasAlias() {
		return alias != null;
	}

	public String toSql(ExprFormatter f) {
		StringBuilder s = new StringBuilder();
		for (String part : new String[] { catalog, schema })
			if (part != null)
				s.append(f.quote(part)).append(".");
		s.append(f.quote(name));
		return hasAlias() ? s.append(" ").append(f.quote(alias)).toString() : s.toString();
	}

	public static class Builder {
		private String catalog;
		private String schema;
		private String name;
		private String alias;

		public Builder alias(String alias) {
			this.alias = alias;
			return this;
		}

		public TableDef build() {
			return new TableDef(this);
		}
	}
}
