package NorbeVia;

import java.util.List;

/**
 * Resolves the table of each qualified column of a SELECT by its qualifier: a table's alias, or its
 * name where it has none. A qualifier that names no table leaves the column unresolved.
 */
class SelectAnalyzer {
	private final QueryRewriter rewriter;
	private final List<Exception> errors;

	SelectAnalyzer(QueryRewriter rewriter, List<Exception> errors, DataSource ds, MetadataManager manager) {
		this.rewriter = rewriter;
		this.errors = errors;
	}

	void analyze(SelectStatement s) throws Exception {
		s.map(e -> {
			if (e instanceof ColumnRef) {
				ColumnRef column = (ColumnRef) e;
				for (TableDef t = s.from; t != null; t = t.getLeft())
					if (StringUtil.equalsIgnoreCase(column.getQualifier(), t.hasAlias() ? t.getAlias() : t.getName()))
						column.setTable(t.alone());
			}
			return e;
		});
	}
}
