/*
 * Immutable table reference built through the nested Builder, whose fields the private constructor
 * copies one for one. Joins form a left-deep chain: a joined table keeps the whole preceding chain
 * in left and the JoinClause that adds it. toSql renders that chain recursively, starting from its
 * leftmost table. alone rebuilds one link without left and join.
 */
package NorbeVia;

/**
 * A table in a FROM clause or a statement's target: catalog, schema, name and alias; a derived table
 * holds its query in place of a name.
 * A joined table also holds the tables on its left and the join that brings it in.
 */
public class TableDef {
	private final String catalog;
	private final String schema;
	private final String name;
	private final String alias;
	private final JoinClause join;
	private final TableDef left;
	private final ExprList indexHints;
	private final ExprList columnAliases;
	private final Expr tableSample;
	private final Expr partitionSpec;
	private final NestedQuery query;

	private TableDef(Builder b) {
		this.catalog = b.catalog;
		this.schema = b.schema;
		this.name = b.name;
		this.alias = b.alias;
		this.join = b.join;
		this.left = b.left;
		this.indexHints = b.indexHints;
		this.columnAliases = b.columnAliases;
		this.tableSample = b.tableSample;
		this.partitionSpec = b.partitionSpec;
		this.query = b.query;
	}

	/**
	 * Starts a builder with the three name parts set; every other part stays null until its setter
	 * is called.
	 */
	public static Builder builder(String catalog, String schema, String name) {
		Builder b = new Builder();
		b.catalog = catalog;
		b.schema = schema;
		b.name = name;
		return b;
	}

	/**
	 * An unqualified name: catalog and schema are null, so toSql writes no prefix.
	 */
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

	/** Lateral views are not parsed, so no table is one. */
	public boolean isLateral() {
		return false;
	}

	public JoinClause getJoin() {
		return join;
	}

	public TableDef getLeft() {
		return left;
	}

	public ExprList getIndexHints() {
		return indexHints;
	}

	public ExprList getColumnAliases() {
		return columnAliases;
	}

	public Expr getTableSample() {
		return tableSample;
	}

	public Expr getPartitionSpec() {
		return partitionSpec;
	}

	public NestedQuery getQuery() {
		return query;
	}

	/** This table alone, without the tables it is joined to. */
	TableDef alone() {
		// Copies every field except join and left, so the result renders as one table with no join
		// text.
		return builder(catalog, schema, name).alias(alias).indexHints(indexHints).columnAliases(columnAliases)
				.tableSample(tableSample).partitionSpec(partitionSpec).query(query).build();
	}

	public String toSql(ExprFormatter f) throws Exception {
		StringBuilder s = new StringBuilder();
		// Only non-null parts are written, each quoted and followed by a dot; catalog c with a
		// null schema and name t gives c.t, quoted as f does it.
		for (String part : new String[] { catalog, schema })
			if (part != null)
				s.append(f.quote(part)).append(".");
		// A derived table writes its query in place of the name; a catalog or schema prefix is
		// still written if set.
		s.append(query != null ? query.toSql(f) : f.quote(name));
		if (hasAlias())
			s.append(" ").append(f.quote(alias));
		// With a left chain, the chain's SQL comes first and join.toSql receives this table's own
		// text. For A joined to B by J, this gives A's SQL followed by what J makes of B's text.
		// Whenever left is set, join must be set too.
		return left == null ? s.toString() : left.toSql(f) + join.toSql(f, s.toString());
	}

	/**
	 * Mutable holder; each setter returns the builder for chaining, and a later call to the same
	 * setter overwrites the earlier value.
	 */
	public static class Builder {
		private String catalog;
		private String schema;
		private String name;
		private String alias;
		private JoinClause join;
		private TableDef left;
		private ExprList indexHints;
		private ExprList columnAliases;
		private Expr tableSample;
		private Expr partitionSpec;
		private NestedQuery query;

		public Builder alias(String alias) {
			this.alias = alias;
			return this;
		}

		public Builder join(JoinClause join) {
			this.join = join;
			return this;
		}

		public Builder left(TableDef left) {
			this.left = left;
			return this;
		}

		public Builder indexHints(ExprList indexHints) {
			this.indexHints = indexHints;
			return this;
		}

		public Builder columnAliases(ExprList columnAliases) {
			this.columnAliases = columnAliases;
			return this;
		}

		public Builder tableSample(Expr tableSample) {
			this.tableSample = tableSample;
			return this;
		}

		public Builder partitionSpec(Expr partitionSpec) {
			this.partitionSpec = partitionSpec;
			return this;
		}

		public Builder query(NestedQuery query) {
			this.query = query;
			return this;
		}

		/**
		 * Each call makes a new TableDef from the builder's current values, so one builder can
		 * yield several.
		 */
		public TableDef build() {
			return new TableDef(this);
		}
	}
}
