/*
 * Tests query-engine expressions, contexts and catalog lists in isolation, using anonymous stubs
 * for rows, evaluation contexts, executors and column sources. A TableRef is checked both bound to
 * a column slot and wrapping a parameter or constant literal. Other tests cover ResultContext
 * cloning, metric lookup by key, the order QueryRunner opens and closes resources, ColumnSet
 * copying and TableInfoList lookups and filters.
 */
package NorbeVia;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;

public class QueryEngineTest {
	/**
	 * getDatum wraps each value in a new ConstValue with its String.valueOf text and type OTHER;
	 * an index past the values throws ArrayIndexOutOfBoundsException.
	 */
	private static RowSet row(Object... values) {
		return new RowSet() {
			public Datum getDatum(int index) {
				return new ConstValue(values[index], String.valueOf(values[index]), java.sql.Types.OTHER, false);
			}

			public int size() {
				return values.length;
			}
		};
	}

	private static TableRef column(String qualifier, String name, TableDef table) {
		return new TableRef(new ColumnRef(qualifier, name), null, table);
	}

	@Test
	public void tableRefReadsItsBoundColumnFromARow() throws Exception {
		TableDef table = TableDef.named("t").alias("a]b").build();
		TableRef ref = column("a]b", "x", table);
		try {
			// Before setResultInfo binds the reference, getSlot fails with a message naming
			// qualifier and column.
			ref.getSlot(0, 0);
			fail();
		} catch (RuntimeException e) {
			assertEquals("Object with name a]b.x is not existing ", e.getMessage());
		}
		// Binding to position 1 makes fetchValue read the second value of a row, here y.
		ref.setResultInfo(1, Slot.of(1, "t", "a]b", "x", "x", null));
		assertEquals("y", ref.fetchValue(row("w", "y")).getValue());
		// The slot takes its position from the first argument, 3, and table and column from the
		// bound slot.
		Slot slot = ref.getSlot(3, 0);
		assertEquals(3, slot.getPosition());
		assertEquals("t", slot.getSourceTable());
		assertEquals("x", slot.getColumnName());
		// Each name is bracketed and a ] inside is doubled, so a]b becomes [a]]b].
		assertEquals("[a]]b].[x]", ref.appendName(new StringBuilder()).toString());

		// The copy keeps position 1 and the value y fetched above and counts as equivalent; a
		// different column name does not.
		Expression copy = ref.next();
		assertEquals(1, copy.getPosition());
		assertEquals("y", copy.getValue());
		assertTrue(ref.isEquivalent(copy, null));
		assertFalse(ref.isEquivalent(column("a]b", "z", table), null));
	}

	@Test
	public void aParameterTakesItsValueFromTheContextsSymbolAndAConstantFromItsToken() throws Exception {
		// A Parameter token makes the literal take its value from the context when initialize
		// runs.
		Literal literal = new Literal(new Token(TokenType.Parameter, "@p1", false, 0));
		TableRef ref = new TableRef(literal, null, TableDef.named("t").build());
		EvalContext symbols = new EvalContext() {
			public boolean isLocalTime() {
				return false;
			}

			public Symbol lookupSymbol(String name) {
				return new Symbol() {
					public Object getValue() {
						// Only @p1 resolves to 42; any other name yields null.
						return name.equals("@p1") ? 42 : null;
					}

					public String getText() {
						return "42";
					}

					public int getTypeCode() {
						return java.sql.Types.INTEGER;
					}

					public String getName() {
						return "p1";
					}
				};
			}

			public Converter getConverter(boolean strict) {
				return null;
			}
		};
		ref.initialize(symbols);
		assertEquals(42, ref.getValue());
		// The type comes from the symbol's type code.
		assertEquals(java.sql.Types.INTEGER, ref.getType());
		// Equivalence compares parameter names and accepts a null table.
		assertTrue(ref.isEquivalent(new TableRef(new Literal(new Token(TokenType.Parameter, "@p1", false, 0)), null, null), null));
		assertFalse(ref.isEquivalent(new TableRef(new Literal(new Token(TokenType.Parameter, "@p2", false, 0)), null, null), null));
		// A constant takes its value x from the literal itself, and STRING maps to VARCHAR.
		TableRef constant = new TableRef(new Literal(DataType.STRING, "x"), null, TableDef.named("t").build());
		constant.initialize(symbols);
		assertEquals("x", constant.getValue());
		assertEquals(java.sql.Types.VARCHAR, constant.getType());
	}

	@Test
	public void resultContextClonesKeepItemsNamesAndMode() {
		QueryContext root = new QueryContext("owner");
		ResultContext context = new ResultContext(root, false, ResultContext.FetchMode.Full);
		context.getItems().add(new Identifier("x"));
		context.addName(() -> "Name");
		ResultContext copy = (ResultContext) context.clone();
		assertEquals(1, copy.getItems().size());
		// The copy matches NAME against Name, so the name check ignores case.
		assertTrue(copy.containsName(() -> "NAME"));
		assertFalse(copy.containsName(() -> "other"));
		// The clone keeps Full mode, keepOriginal false and the root's owner; the one-argument
		// constructor below starts in None mode.
		assertTrue(copy.isFullMode());
		assertFalse(copy.isKeepOriginal());
		assertEquals("owner", copy.getOwner());
		assertTrue(new ResultContext(root).isNoneMode());
	}

	@Test
	public void interningMetricsAreFoundUnderTheirKeys() throws Exception {
		QueryContext context = new QueryContext(null);
		InterningMetrics tables = new InterningMetrics();
		InterningMetrics columns = new InterningMetrics();
		// assertSame shows the getters return the very instances stored under these keys.
		context.getExtraInfo().put("cdata:metadata:extrainfo:interning-metrics:tableinfo", tables);
		context.getExtraInfo().put("cdata:metadata:extrainfo:interning-metrics:columninfo", columns);
		assertSame(tables, InterningMetrics.getTableMetrics(context));
		assertSame(columns, InterningMetrics.getColumnMetrics(context));
	}

	@Test
	public void queryRunnerOpensExecutesAndClosesQuietly() throws Exception {
		List<String> calls = new ArrayList<String>();
		// Both closers record the call and then throw, so the test shows close swallows their
		// exceptions.
		Cursor cursor = () -> {
			calls.add("cursor closed");
			throw new Exception("ignored");
		};
		Rows rows = () -> {
			calls.add("rows closed");
			throw new Exception("ignored");
		};
		QueryContext context = new QueryContext(null);
		QueryRunner runner = new QueryRunner(null, context);
		// open passes a request of kind 1 to openCursor, executes that cursor with the runner's
		// own context and returns the rows unchanged.
		assertSame(rows, runner.open(new Executor() {
			public Cursor openCursor(Request request) {
				calls.add("open " + request.kind);
				return cursor;
			}

			public Rows execute(Cursor c, QueryContext ctx, int flags) {
				calls.add("execute " + (c == cursor) + " " + (ctx == context));
				return rows;
			}
		}));
		runner.close();
		// close shuts rows before the cursor, and the cursor still closes after the rows threw.
		assertEquals(Arrays.asList("open 1", "execute true true", "rows closed", "cursor closed"), calls);
	}

	@Test
	public void columnSetCopiesTheSourcesColumnsUnderTheSchema() throws Exception {
		Column id = ColumnImpl.create("id", java.sql.Types.INTEGER, null, 10, 0, null);
		List<ColumnSet> registered = new ArrayList<ColumnSet>();
		ColumnSource source = new ColumnSource() {
			// left lets hasNext return true once, so the source yields one row.
			int left = 1;

			public String getName() {
				return "src";
			}

			public void register(ColumnSet set) {
				registered.add(set);
			}

			public Column[] getColumns() {
				return new Column[] { id };
			}

			public boolean hasNext() {
				return left-- > 0;
			}

			public void fillRow(Object[] row) {
				row[0] = 7;
			}
		};
		ColumnSet set = new ColumnSet(source);
		// The constructor registers the new set with its source.
		assertSame(set, registered.get(0));
		// initialize copies the source columns, keeping name and precision 10, and sets their
		// schema to sales; hasNext and fillRow pass through to the source.
		set.initialize("sales");
		Column copy = set.getColumns()[0];
		assertEquals("id", copy.getName());
		assertEquals(10, copy.getPrecision());
		assertEquals("sales", ((ColumnImpl) copy).schemaName);
		assertTrue(set.hasNext());
		Object[] values = new Object[1];
		set.fillRow(values);
		assertEquals(7, values[0]);
		assertFalse(set.hasNext());
	}

	private static TableInfo table(String schema, String name, String type, boolean hidden, String... flags) {
		// flags alternate property names and values; hidden is set for the view.
		return new TableInfo("CData", schema, name, type, null, null, hidden, Arrays.asList(flags));
	}

	@Test
	public void tableInfoListFindsFiltersAndRefuses() throws Exception {
		TableInfoList list = new TableInfoList(new TableInfo[] { table("s", "T1", "TABLE", false, "IsInsertable", "true"),
				table("s", "v1", "VIEW", true, "InternalTableName", "int_v1") });
		assertEquals("T1", list.getTable(0).getName());
		// Schema and table names match regardless of case; a missing table gives -1, not an
		// exception.
		assertEquals(1, list.indexOfTable("CData", "S", "V1"));
		assertEquals(-1, list.indexOfTable("CData", "s", "none"));
		assertEquals("true", list.getTableProperty(0, "IsInsertable"));
		// The table is found by name regardless of case, and the value after the property name is
		// returned.
		assertEquals("int_v1", list.getNamedProperty("V1", "InternalTableName"));
		// SchemaName and TableType give those fields; any other key falls back to the table name.
		assertEquals("s", list.getSortValue(list.getTable(1), "SchemaName"));
		assertEquals("VIEW", list.getSortValue(list.getTable(1), "TableType"));
		assertEquals("v1", list.getSortValue(list.getTable(1), "other"));
		// With 1001 and no pattern the visible table passes and the hidden view fails; a TableName
		// pattern matches either the internal name or the name.
		assertTrue(list.matchesFilter(list.getTable(0), 1001, null, null));
		assertFalse(list.matchesFilter(list.getTable(1), 1001, null, null));
		assertTrue(list.matchesFilter(list.getTable(1), 0, "int_v1", "TableName"));
		assertTrue(list.matchesFilter(list.getTable(1), 0, "v1", "TableName"));
		assertFalse(list.matchesFilter(list.getTable(0), 0, "v1", "TableName"));
		assertTrue(list.compare(list.getTable(0), list.getTable(1)) < 0);
		try {
			// Lookups outside the list throw CatalogException rather than returning null.
			list.getTable(2);
			fail();
		} catch (CatalogException e) {
			assertEquals("Invalid table index [2].", e.getMessage());
		}
		try {
			list.getNamedProperty("nope", "x");
			fail();
		} catch (CatalogException e) {
			assertEquals("Invalid table name 'nope'", e.getMessage());
		}
	}
}
