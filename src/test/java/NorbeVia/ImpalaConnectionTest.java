/*
 * Drives ImpalaConnection end to end against an in-process ImpalaServer that the class starts once
 * on a free port and seeds with two tables and a view. The helpers build each connection from
 * name/value settings, run SQL through createStatement and executeQuery, and drain readers into
 * nested lists whose toString is compared with the expected text. Tests share that class server,
 * so rows one test inserts stay visible to the others; the queries filter on ids so their
 * assertions hold in any run order. Tests that need another server version or seed start and stop
 * their own.
 */
package NorbeVia;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class ImpalaConnectionTest {
	static ImpalaServer server;
	static int port;

	@BeforeClass
	public static void startServer() throws Exception {
		// Port 0 lets the system pick a free port; the probe socket closes when the block ends so
		// ImpalaServer can bind that number itself.
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		server = new ImpalaServer("4.5.0");
		server.seed("CREATE TABLE t1 (id INT, name VARCHAR(20), ts TIMESTAMP);"
				+ "INSERT INTO t1 VALUES (1, 'a', TIMESTAMP '2024-01-01 10:00:00'), (2, 'b', TIMESTAMP '2024-01-02 10:00:00');"
				+ "CREATE TABLE t2 (id INT NOT NULL COMMENT 'key', v INT);"
				+ "INSERT INTO t2 VALUES (1, 10), (2, 20);"
				+ "CREATE VIEW v1 AS SELECT id FROM t1");
		server.start(port);
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	/**
	 * Settings are read as name/value pairs after the Server and Port defaults, so a pair can
	 * override them, as the old-server test does with Port; an odd count throws
	 * ArrayIndexOutOfBoundsException at settings[i + 1].
	 */
	static ImpalaConnection connect(String... settings) throws Exception {
		Map<String, String> properties = new HashMap<String, String>();
		properties.put("Server", "127.0.0.1");
		properties.put("Port", String.valueOf(port));
		for (int i = 0; i < settings.length; i += 2)
			properties.put(settings[i], settings[i + 1]);
		DataAdapter adapter = ImpalaDriverConfig.createAdapter(new ConnectionContext(properties), null);
		ImpalaConnection connection = (ImpalaConnection) adapter.getConnection();
		// The connection comes back already initialized, so callers can query without calling
		// connect; property checks such as an empty Server are refused here.
		connection.initialize();
		return connection;
	}

	static List<List<Object>> rows(ResultReader reader) throws Exception {
		List<List<Object>> rows = new ArrayList<List<Object>>();
		while (reader.next()) {
			List<Object> row = new ArrayList<Object>();
			// Reads columns by increasing zero-based index until getObject throws
			// ArrayIndexOutOfBoundsException, which is how the helper finds the row width.
			for (int i = 0;; i++) {
				try {
					row.add(reader.getObject(i));
				} catch (ArrayIndexOutOfBoundsException e) {
					break;
				}
			}
			rows.add(row);
		}
		// Readers drained through this helper are closed here, so callers need not close them.
		reader.close();
		return rows;
	}

	static ResultReader query(ImpalaConnection c, String sql, TypedValue... params) throws Exception {
		QueryParameters query = new QueryParameters();
		for (TypedValue p : params)
			query.add(p);
		return c.executeQuery(c.createStatement(new StatementSpec(SqlStatement.parse(sql))), query, 0);
	}

	/**
	 * Passes only when call throws ImpalaException whose message starts with message; the prefix
	 * match lets server detail follow, and any other exception type propagates.
	 */
	static void assertRefused(String message, Call call) throws Exception {
		try {
			call.run();
			fail("expected: " + message);
		} catch (ImpalaException e) {
			assertTrue(e.getMessage(), e.getMessage().startsWith(message));
		}
	}

	interface Call {
		void run() throws Exception;
	}

	@Test
	public void initializeSetsTheSessionUpAndDisconnectClosesIt() throws Exception {
		ImpalaConnection c = connect("ServerConfigurations", "MEM_LIMIT=1g,QUERY_TIMEOUT_S=10", "ServerTimeZone", "auto",
				"Database", "default");
		c.connect();
		assertEquals("[[1, a]]", rows(query(c, "SELECT id, name FROM t1 WHERE id = 1")).toString());
		c.disconnect();
		try {
			query(c, "SELECT 1");
			fail();
		} catch (Exception e) {
			// the session is closed
		}
		Map<String, String> noServer = new HashMap<String, String>();
		noServer.put("Server", "");
		// createAdapter and getConnection accept the empty Server; only initialize refuses it.
		ImpalaConnection empty = (ImpalaConnection) ImpalaDriverConfig.createAdapter(new ConnectionContext(noServer), null).getConnection();
		assertRefused("The connection property Server cannot be empty", empty::initialize);
		// JWTToken without an HTTP TransportMode is refused while the helper runs initialize.
		assertRefused("Please set the property TransportMode to HTTP when using the JWTToken AuthScheme",
				() -> connect("AuthScheme", "JWTToken"));
	}

	@Test
	public void metadataComesFromTheServer() throws Exception {
		ImpalaConnection c = connect();
		boolean found = false;
		for (SchemaInfo s : c.getSchemas(null))
			found |= s.schema.equals("default");
		assertTrue(found);
		// A null type array returns tables and the view together; the third field is true for the
		// tables and false for the view.
		assertEquals("[t1 TABLE true, t2 TABLE true, v1 VIEW false]", tables(c.getTables(null, "default", "%", null)));
		assertEquals("[t1 TABLE true, t2 TABLE true]", tables(c.getTables(null, "default", "%", new String[] { "TABLE" })));
		assertEquals("[v1 VIEW false]", tables(c.getTables(null, "default", "%", new String[] { "VIEW" })));
		// A null schema still finds t2 by name; ordinal is zero-based, and NOT NULL and COMMENT in
		// the seed become nullable false and the description.
		ColumnInfo[] columns = c.getColumns(null, null, "t2", null);
		assertEquals(2, columns.length);
		assertEquals("id", columns[0].columnName);
		assertEquals(0, columns[0].ordinal);
		assertEquals(Types.INTEGER, columns[0].dataType);
		assertFalse(columns[0].nullable);
		assertTrue(columns[1].nullable);
		assertEquals("key", columns[0].description);
		assertEquals("INT", columns[0].getProperty("displayDataType"));
		ColumnInfo name = c.getColumns(null, "default", "t1", null)[1];
		assertEquals(Types.VARCHAR, name.dataType);
		assertEquals(20, name.getColumnSize());
		boolean version = false;
		for (FunctionInfo f : c.getFunctions(null, null, null))
			version |= f.name.equalsIgnoreCase("version");
		assertTrue(version);
		c.disconnect();
	}

	private static String tables(TableInfo[] tables) {
		List<String> list = new ArrayList<String>();
		for (TableInfo t : tables)
			list.add(t.name + " " + t.type + " " + t.flags.get(1));
		return list.toString();
	}

	@Test
	public void queriesArePassedThroughOrRewrittenAndRun() throws Exception {
		ImpalaConnection c = connect();
		// The rewrite in QueryRewriterTest turns DATEADD(hour, 2, ...) into HOURS_ADD; b.v > 10
		// keeps only id 2, whose 10:00:00 timestamp becomes 12:00:00.
		ResultReader reader = query(c, "SELECT a.id, DATEADD(hour, 2, a.ts) AS later, b.v FROM t1 a, t2 b WHERE a.id = b.id AND b.v > 10");
		// Default settings yield a columnar reader; the ProtocolVersion 5 connection below yields
		// a row-based one.
		assertTrue(reader instanceof ColumnarResultReader);
		assertEquals("[[2, 2024-01-02 12:00:00, 20]]", rows(reader).toString());
		assertEquals("[[1]]", rows(query(c, "SELECT id FROM t1 WHERE name = ?", new TypedValue(DataType.STRING, "a"))).toString());
		// Comparing open server operations before and after the refused query shows a failed query
		// leaves none behind.
		int open = server.operations.size();
		assertRefused("Error performing operation: Table \"nope\" not found",
				() -> query(c, "SELECT * FROM nope"));
		assertEquals(open, server.operations.size());
		query(c, "INSERT INTO t1 VALUES (3, LOWER('C'), NULL)").close();
		assertEquals("[[3, c]]", rows(query(c, "SELECT id, name FROM t1 WHERE id = 3")).toString());
		c.disconnect();

		// QueryPassthrough and AsyncQueryTimeout are set only on this connection; SLEEP(2000)
		// below outlasts that timeout.
		ImpalaConnection rowBased = connect("ProtocolVersion", "5", "QueryPassthrough", "true", "AsyncQueryTimeout", "1");
		reader = query(rowBased, "SELECT id FROM t1 WHERE id < ? ORDER BY id", new TypedValue(DataType.NUMBER, "3"));
		assertTrue(reader instanceof RowResultReader);
		assertEquals("[[1], [2]]", rows(reader).toString());
		assertRefused("Performing operation timeout.", () -> query(rowBased, "SELECT SLEEP(2000)"));
		// open still holds the count from the first connection, so the timed-out query must also
		// leave no operation open.
		assertEquals(open, server.operations.size());
		rowBased.disconnect();
	}

	@Test
	public void conditionsCaseAndNestedQueriesRunRewritten() throws Exception {
		ImpalaConnection c = connect();
		// Within BETWEEN 1 AND 2 only id 1 has a listed name, so it alone gains an hour; the range
		// keeps rows added by other tests out.
		assertEquals("[[1, 2024-01-01 11:00:00], [2, 2024-01-02 10:00:00]]", rows(query(c, "SELECT id, CASE WHEN name IN ('a', 'x')"
				+ " THEN DATEADD(hour, 1, ts) ELSE ts END FROM t1 WHERE id BETWEEN 1 AND 2 ORDER BY id")).toString());
		// Copies ids 1 and 2 as 101 and 102, which the EXISTS below needs, since s.id + 100 must
		// be a t1 id.
		query(c, "INSERT INTO t1 (id, name) SELECT id + 100, name FROM t1 WHERE id < 3").close();
		assertEquals("[[1, 10], [2, 20]]", rows(query(c, "SELECT s.id, b.v FROM (SELECT id FROM t1 WHERE id IN (SELECT id FROM t2)) s,"
				+ " t2 b WHERE s.id = b.id AND EXISTS (SELECT 1 FROM t1 WHERE id = s.id + 100) ORDER BY s.id")).toString());
		c.disconnect();
	}

	@Test
	public void rewrittenDateFunctionsShiftsAndQuotesRunOnTheServer() throws Exception {
		ImpalaConnection c = connect();
		// Every column comes from the id 2 row at 10:00:00. Month and year differences subtract
		// calendar parts, giving 2 and 4 though fewer full months and years have passed; five
		// months later lies in the second quarter and truncates to its first day; 2 << 2 is 8; the
		// doubled quote yields O'Brien.
		assertEquals("[[2024-01-12 10:00:00, 2024-02-02 10:00:00, 2024-04-02 10:00:00, 2024-01-02 10:05:00, 2024-01-02 09:59:55,"
				+ " 2024-01-02 10:00:00.005, 8, 2, 4, 2024, 1, 3, 2024-04-01 00:00:00, 8, O'Brien, 2024-01-05 00:00:00]]",
				rows(query(c, "SELECT DATEADD(day, 10, ts), DATEADD(month, 1, ts), DATEADD(quarter, 1, ts), DATEADD(minute, 5, ts),"
						+ " DATEADD(second, -5, ts), DATEADD(millisecond, 5, ts), DATEDIFF(day, TIMESTAMP '2023-12-25 00:00:00', ts),"
						+ " DATEDIFF(month, TIMESTAMP '2023-11-20 00:00:00', ts), DATEDIFF(year, TIMESTAMP '2020-11-20 00:00:00', ts),"
						+ " DATEPART(year, ts), DATEPART(week, ts), DATEPART(weekday, ts), DATE_TRUNC2(quarter, DATEADD(month, 5, ts)),"
						+ " id << 2, 'O''Brien', CAST('05/01/2024' AS TIMESTAMP FORMAT 'DD/MM/YYYY') FROM t1 WHERE id = 2")).toString());
		// id < 3 leaves out rows 5 to 7 that the batch test adds, so the sum stays 10 + 20,
		// printed as 30.0 because of the DOUBLE cast.
		assertEquals("[[30.0]]", rows(query(c, "SELECT SUM(CAST(v AS DOUBLE)) FROM t2 WHERE id < 3")).toString());
		c.disconnect();
	}

	@Test
	public void alterTableChangesTheColumnsAsImpalaWould() throws Exception {
		ImpalaConnection c = connect();
		// t3 is created and dropped within this test so no other test sees it.
		query(c, "CREATE TABLE t3 (a INT, b INT)").close();
		// ADD COLUMNS appends w and note, CHANGE renames b to c in place with a new type, and the
		// doubled quote in the comment is stored as one.
		for (String action : new String[] { "ADD COLUMNS (w INT, note STRING)", "CHANGE b c BIGINT", "ALTER COLUMN w SET COMMENT 'it''s'" })
			query(c, "ALTER TABLE t3 " + action).close();
		ColumnInfo[] columns = c.getColumns(null, null, "t3", null);
		assertEquals("[a, c, w, note]", names(columns));
		assertEquals("BIGINT", columns[1].getProperty("displayDataType"));
		assertEquals("it's", columns[2].description);
		// REPLACE COLUMNS discards all four columns and keeps only the new list.
		query(c, "ALTER TABLE t3 REPLACE COLUMNS (k INT, label STRING)").close();
		assertEquals("[k, label]", names(c.getColumns(null, null, "t3", null)));
		query(c, "DROP TABLE t3").close();
		c.disconnect();
	}

	private static String names(ColumnInfo[] columns) {
		List<String> names = new ArrayList<String>();
		for (ColumnInfo column : columns)
			names.add(column.columnName);
		return names.toString();
	}

	@Test
	public void onlyServersOlderThan450LoseTheCastFormat() throws Exception {
		// The class's 4.5.0 server refuses this SQL with its own error, while a 4.1.0 server
		// returns the row, so the FORMAT clause is expected to be dropped only for the older
		// version.
		String sql = "SELECT CAST(name AS VARCHAR(5) FORMAT 'x') FROM t1 WHERE id = 1";
		ImpalaConnection c = connect();
		assertRefused("Error performing operation: Feature not supported: \"CAST with template", () -> query(c, sql));
		c.disconnect();
		ImpalaServer old = new ImpalaServer("4.1.0");
		old.seed("CREATE TABLE t1 (id INT, name VARCHAR(20)); INSERT INTO t1 VALUES (1, 'a')");
		int oldPort;
		try (ServerSocket s = new ServerSocket(0)) {
			oldPort = s.getLocalPort();
		}
		old.start(oldPort);
		try {
			// The finally block stops the old server even when an assertion fails.
			ImpalaConnection older = connect("Port", String.valueOf(oldPort));
			assertEquals("[[a]]", rows(query(older, sql)).toString());
			older.disconnect();
		} finally {
			old.stop();
		}
	}

	@Test
	public void theExamplePrintsTheTablesAndTheRows() throws Exception {
		ImpalaServer shop = new ImpalaServer("4.5.0");
		// The seed path is relative, so it resolves against the working directory of the test run.
		shop.seed(new String(Files.readAllBytes(Paths.get("example/seed.sql"))));
		int shopPort;
		try (ServerSocket s = new ServerSocket(0)) {
			shopPort = s.getLocalPort();
		}
		shop.start(shopPort);
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// System.out is restored and the server stopped in finally even if main throws.
		System.setOut(new PrintStream(printed, true));
		try {
			Example.main(new String[] { "127.0.0.1", String.valueOf(shopPort) });
		} finally {
			System.setOut(out);
			shop.stop();
		}
		// Carriage returns are removed so the expected text matches whatever line separator
		// println writes.
		assertEquals("TABLE customers\nTABLE orders\nAda | 2024-03-01 11:30:00 | 12.25\nAda | 2024-03-01 11:30:00 | 25.5\n"
				+ "Grace | 2024-05-17 16:00:00 | 99.0\n", printed.toString().replace("\r", ""));
	}

	@Test
	public void aBatchOfInsertsIsOneInsert() throws Exception {
		ImpalaConnection c = connect();
		SqlStatement insert = SqlStatement.parse("INSERT INTO t2 (id, v) VALUES (?, ?)");
		StatementRequest request = c.createStatement(new StatementSpec(insert));
		// The same prepared request is added three times with id and v of 5/50, 6/60 and 7/70.
		for (int i = 5; i <= 7; i++) {
			QueryParameters params = new QueryParameters();
			params.add(new TypedValue(DataType.NUMBER, String.valueOf(i)));
			params.add(new TypedValue(DataType.NUMBER, String.valueOf(i * 10)));
			c.addBatch(request, insert, params);
		}
		// executeBatch returns one update count per added entry.
		assertArrayEquals(new int[] { 1, 1, 1 }, c.executeBatch());
		assertEquals("[[5, 50], [6, 60], [7, 70]]", rows(query(c, "SELECT id, v FROM t2 WHERE id >= 5 ORDER BY id")).toString());

		SqlStatement select = SqlStatement.parse("SELECT 1");
		c.addBatch(request, select);
		// The SELECT entry gets count 0 and an error kept at its index for getBatchError.
		assertArrayEquals(new int[] { 0 }, c.executeBatch());
		assertEquals("Impala only support Insert statement in batch operation.", c.getBatchError(0).getMessage());
		SqlStatement row = SqlStatement.parse("INSERT INTO t1 VALUES (8, UPPER('h'), NULL)");
		// The two-argument addBatch adds a statement with no parameters; UPPER('h') stores H.
		c.addBatch(c.createStatement(new StatementSpec(row)), row);
		assertArrayEquals(new int[] { 1 }, c.executeBatch());
		assertEquals("[[H]]", rows(query(c, "SELECT name FROM t1 WHERE id = 8")).toString());
		c.disconnect();
	}
}
