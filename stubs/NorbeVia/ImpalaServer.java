/*
 * Serves HiveServer2 Thrift calls by running their SQL on an in-memory H2 database, so results
 * come from H2's engine rather than Impala's. Each session's connection and each operation's fully
 * read rows are kept in maps keyed by handle GUID.
 */
package NorbeVia;

import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.apache.hive.service.rpc.thrift.*;
import org.apache.thrift.protocol.TBinaryProtocol;
import org.apache.thrift.server.TServer;
import org.apache.thrift.server.TThreadPoolServer;
import org.apache.thrift.transport.TServerSocket;
import org.apache.thrift.transport.TServerTransport;
import org.apache.thrift.transport.TTransportFactory;

/**
 * Stand-in for an Impala server: HiveServer2 (TCLIService) over binary Thrift on 127.0.0.1, running
 * the SQL it gets on an in-memory H2 database (MySQL mode, lower-case names). It takes Impala's
 * `set` and `use`, adds the Impala functions H2 lacks as H2 aliases and the STRING type as a domain,
 * turns the few Impala forms H2's grammar lacks into H2's (TRANSLATIONS; a string's backslash escapes
 * into doubled quotes), reports the server version it is given, and sends results column by column to
 * V6+ clients and row by row to older ones, DECFLOAT as DOUBLE. REPLACE COLUMNS rebuilds the table
 * with the new columns and no rows, where Impala keeps the data files.
 *
 * Start: ImpalaServer [port [version [seed.sql]]], defaults 21050 and 4.5.0.
 */
public class ImpalaServer implements TCLIService.Iface {
	private static final Map<String, String> VERSIONS = new ConcurrentHashMap<String, String>();
	private final String database = "impala" + UUID.randomUUID().toString().replace("-", "");
	private final String version;
	private final ExecutorService executor = Executors.newCachedThreadPool();
	private final Map<ByteBuffer, Session> sessions = new ConcurrentHashMap<ByteBuffer, Session>();
	final Map<ByteBuffer, Operation> operations = new ConcurrentHashMap<ByteBuffer, Operation>();
	private final List<Runnable> stops = new ArrayList<Runnable>();
	private static final String[] ALIASES = { "VERSION", "version", "SLEEP", "sleep", "DATE_ADD", "dateAdd",
			"HOURS_ADD", "hoursAdd", "MINUTES_ADD", "minutesAdd", "SECONDS_ADD", "secondsAdd",
			"MILLISECONDS_ADD", "millisecondsAdd", "IMPALA_DATEDIFF", "dateDiff" };
	/** Pairs of an Impala form (a regular expression, any case) and the H2 text that takes its place. */
	private static final String[] TRANSLATIONS = {
			"\\bINTERVAL (.+?) (YEAR|MONTH|WEEK|DAY|HOUR|MINUTE|SECOND)\\b", "$1, '$2'",
			"\\bDATE_PART\\('(\\w+)', ", "EXTRACT($1 FROM ",
			"\\bDATEDIFF\\(", "IMPALA_DATEDIFF(",
			"\\bWEEKOFYEAR\\(", "ISO_WEEK(",
			"\\bTRUNC\\((.+?), 'Q'\\)", "DATE_TRUNC('QUARTER', $1)",
			"\\bTRUNC\\((.+?), 'DAY'\\)", "DATE_TRUNC('ISO_WEEK', $1)",
			"\\bSHIFTLEFT\\(", "LSHIFT(",
			"\\bSHIFTRIGHT\\(", "RSHIFT(",
			"^ALTER TABLE (\\S+) ADD COLUMNS", "ALTER TABLE $1 ADD",
			"^ALTER TABLE (\\S+) CHANGE (\\S+) (\\S+) (.*)", "ALTER TABLE $1 CHANGE $2 $3 $4; ALTER TABLE $1 MODIFY COLUMN $3 $4",
			"^ALTER TABLE (\\S+) ALTER COLUMN (\\S+) SET COMMENT", "COMMENT ON COLUMN $1.$2 IS",
			"^ALTER TABLE (\\S+) REPLACE COLUMNS (.*)",
			"CREATE TABLE impala_replaced $2; DROP TABLE $1; ALTER TABLE impala_replaced RENAME TO $1" };
	private static final Pattern STRING = Pattern.compile("'((?:[^'\\\\]|\\\\.)*)'");

	private static class Session {
		java.sql.Connection connection;
		TProtocolVersion protocol;
	}

	/** An operation's result: its columns and all its rows, read from a cursor. */
	private static class Operation {
		Session session;
		Future<?> run;
		String error;
		String[] names = new String[0];
		int[] types = new int[0];
		List<Object[]> rows = new ArrayList<Object[]>();
		int cursor;
	}

	public ImpalaServer(String version) throws Exception {
		this.version = version;
		VERSIONS.put(database, "impalad version " + version + "-RELEASE (build stand-in)");
		try (Statement s = connect().createStatement()) {
			for (int i = 0; i < ALIASES.length; i += 2)
				s.execute("CREATE ALIAS IF NOT EXISTS " + ALIASES[i] + " FOR 'NorbeVia.ImpalaServer." + ALIASES[i + 1] + "'");
			s.execute("CREATE DOMAIN IF NOT EXISTS STRING AS VARCHAR");
		}
	}

	public static String version(java.sql.Connection c) throws Exception {
		return VERSIONS.get(c.getCatalog());
	}

	public static boolean sleep(int millis) throws InterruptedException {
		Thread.sleep(millis);
		return true;
	}

	/** DATE_ADD(ts, INTERVAL n unit), as TRANSLATIONS passes it: DATE_ADD(ts, n, 'unit'). */
	public static Timestamp dateAdd(Timestamp ts, long n, String unit) {
		return ts == null ? null : Timestamp.valueOf(ts.toLocalDateTime().plus(n, ChronoUnit.valueOf(unit.toUpperCase() + "S")));
	}

	public static Timestamp hoursAdd(Timestamp ts, long n) {
		return dateAdd(ts, n, "HOUR");
	}

	public static Timestamp minutesAdd(Timestamp ts, long n) {
		return dateAdd(ts, n, "MINUTE");
	}

	public static Timestamp secondsAdd(Timestamp ts, long n) {
		return dateAdd(ts, n, "SECOND");
	}

	public static Timestamp millisecondsAdd(Timestamp ts, long n) {
		return dateAdd(ts, n, "MILLI");
	}

	/** Impala's DATEDIFF(end, start): the days between the two dates. */
	public static Integer dateDiff(Timestamp end, Timestamp start) {
		return end == null || start == null ? null
				: (int) ChronoUnit.DAYS.between(start.toLocalDateTime().toLocalDate(), end.toLocalDateTime().toLocalDate());
	}

	/** Impala SQL as H2 runs it. */
	private static String translate(String sql) {
		Matcher m = STRING.matcher(sql);
		StringBuffer h2 = new StringBuffer();
		while (m.find())
			m.appendReplacement(h2, Matcher.quoteReplacement("'" + m.group(1).replaceAll("\\\\(.)", "$1").replace("'", "''") + "'"));
		sql = m.appendTail(h2).toString();
		for (int i = 0; i < TRANSLATIONS.length; i += 2)
			sql = Pattern.compile(TRANSLATIONS[i], Pattern.CASE_INSENSITIVE).matcher(sql).replaceAll(TRANSLATIONS[i + 1]);
		return sql;
	}

	private java.sql.Connection connect() throws Exception {
		java.sql.Connection c = DriverManager.getConnection("jdbc:h2:mem:" + database
				+ ";MODE=MySQL;DATABASE_TO_LOWER=TRUE;CASE_INSENSITIVE_IDENTIFIERS=TRUE;DB_CLOSE_DELAY=-1");
		try (Statement s = c.createStatement()) {
			s.execute("CREATE SCHEMA IF NOT EXISTS `default`");
			s.execute("SET SCHEMA `default`");
		}
		return c;
	}

	/** Runs SQL statements separated by semicolons, as a seed for the database. */
	public void seed(String sql) throws Exception {
		try (Statement s = connect().createStatement()) {
			for (String statement : sql.split(";"))
				if (!statement.trim().isEmpty())
					s.execute(statement);
		}
	}

	/** Serves plain binary Thrift on 127.0.0.1 at the port, in the background. */
	public void start(int port) throws Exception {
		serve(new TServerSocket(new InetSocketAddress("127.0.0.1", port)), null);
	}

	/** Serves binary Thrift on the socket in the background, each connection through the transports given (if any). */
	void serve(TServerTransport socket, TTransportFactory transports) throws Exception {
		TThreadPoolServer.Args args = new TThreadPoolServer.Args(socket).processor(processor())
				.protocolFactory(new TBinaryProtocol.Factory());
		TServer server = new TThreadPoolServer(transports == null ? args : args.transportFactory(transports));
		new Thread(server::serve).start();
		while (!server.isServing())
			Thread.sleep(10);
		onStop(server::stop);
	}

	TCLIService.Processor<ImpalaServer> processor() {
		return new TCLIService.Processor<ImpalaServer>(this);
	}

	void onStop(Runnable stop) {
		stops.add(stop);
	}

	public void stop() {
		for (Runnable stop : stops)
			stop.run();
		executor.shutdownNow();
	}

	public static void main(String[] args) throws Exception {
		ImpalaServer server = new ImpalaServer(args.length > 1 ? args[1] : "4.5.0");
		if (args.length > 2)
			server.seed(new String(Files.readAllBytes(Paths.get(args[2]))));
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 21050;
		server.start(port);
		System.out.println("Impala stand-in (version " + server.version + ") listening on 127.0.0.1:" + port);
	}

	private static TStatus ok() {
		return new TStatus(TStatusCode.SUCCESS_STATUS);
	}

	private static TStatus error(String message) {
		TStatus status = new TStatus(TStatusCode.ERROR_STATUS);
		status.setErrorMessage(message);
		return status;
	}

	private static THandleIdentifier newId() {
		UUID id = UUID.randomUUID();
		ByteBuffer guid = ByteBuffer.allocate(16).putLong(id.getMostSignificantBits()).putLong(id.getLeastSignificantBits());
		return new THandleIdentifier(ByteBuffer.wrap(guid.array()), ByteBuffer.wrap(new byte[16]));
	}

	private Session session(TSessionHandle handle) {
		return sessions.get(handle.getSessionId().bufferForGuid());
	}

	@Override
	public TOpenSessionResp OpenSession(TOpenSessionReq req) {
		try {
			Session session = new Session();
			session.connection = connect();
			// The client's protocol version is echoed back unchanged, whereas Impala answers with
			// the lower of the client's version and its own highest one.
			session.protocol = req.getClient_protocol();
			TSessionHandle handle = new TSessionHandle(newId());
			sessions.put(handle.getSessionId().bufferForGuid(), session);
			TOpenSessionResp resp = new TOpenSessionResp(ok(), session.protocol);
			resp.setSessionHandle(handle);
			return resp;
		} catch (Exception e) {
			return new TOpenSessionResp(error(e.getMessage()), req.getClient_protocol());
		}
	}

	@Override
	public TCloseSessionResp CloseSession(TCloseSessionReq req) {
		Session session = sessions.remove(req.getSessionHandle().getSessionId().bufferForGuid());
		if (session == null)
			return new TCloseSessionResp(error("Invalid session."));
		try {
			session.connection.close();
		} catch (Exception e) {
			return new TCloseSessionResp(error(e.getMessage()));
		}
		return new TCloseSessionResp(ok());
	}

	private TOperationHandle register(Session session, Operation op, TOperationType type, boolean hasResultSet) {
		op.session = session;
		TOperationHandle handle = new TOperationHandle(newId(), type, hasResultSet);
		operations.put(handle.getOperationId().bufferForGuid(), op);
		return handle;
	}

	@Override
	public TExecuteStatementResp ExecuteStatement(TExecuteStatementReq req) {
		Session session = session(req.getSessionHandle());
		if (session == null)
			return new TExecuteStatementResp(error("Invalid session."));
		String sql = translate(req.getStatement().trim());
		String lower = sql.toLowerCase();
		boolean query = lower.startsWith("select") || lower.startsWith("with") || lower.startsWith("show") || lower.startsWith("(");
		Operation op = new Operation();
		op.run = executor.submit(() -> {
			try (Statement s = session.connection.createStatement()) {
				// Impala applies a SET statement as a query option for the session; here it is
				// dropped without effect and reports success.
				if (lower.startsWith("set "))
					return;
				if (lower.startsWith("use "))
					s.execute("SET SCHEMA `" + sql.substring(4).trim().replace("`", "") + "`");
				else if (s.execute(sql))
					read(op, s.getResultSet());
			} catch (Exception e) {
				op.error = e.getMessage();
			}
		});
		if (!req.isRunAsync()) {
			try {
				op.run.get();
			} catch (Exception e) {
				op.error = e.getMessage();
			}
		}
		// Failures, including SQL that H2 cannot parse, still give a success status here and
		// appear only as ERROR_STATE from GetOperationStatus; Impala rejects statements it cannot
		// parse or analyze in the ExecuteStatement reply itself.
		TExecuteStatementResp resp = new TExecuteStatementResp(ok());
		resp.setOperationHandle(register(session, op, TOperationType.EXECUTE_STATEMENT, query));
		return resp;
	}

	private static void read(Operation op, ResultSet rs) throws Exception {
		ResultSetMetaData md = rs.getMetaData();
		op.names = new String[md.getColumnCount()];
		op.types = new int[op.names.length];
		for (int i = 0; i < op.names.length; i++) {
			op.names[i] = md.getColumnLabel(i + 1);
			op.types[i] = md.getColumnTypeName(i + 1).equals("DECFLOAT") ? Types.DOUBLE : md.getColumnType(i + 1);
		}
		while (rs.next()) {
			Object[] row = new Object[op.names.length];
			for (int i = 0; i < row.length; i++)
				row[i] = rs.getObject(i + 1);
			op.rows.add(row);
		}
	}

	/** A metadata call: a JDBC metadata result, its columns renamed or filled as HiveServer2 sends them. */
	private interface MetadataQuery {
		ResultSet run(java.sql.DatabaseMetaData md) throws Exception;
	}

	private TOperationHandle metadata(TSessionHandle handle, MetadataQuery query) throws Exception {
		Session session = session(handle);
		Operation op = new Operation();
		read(op, query.run(session.connection.getMetaData()));
		int dataType = java.util.Arrays.asList(op.names).indexOf("DATA_TYPE");
		for (int i = 0; i < op.names.length; i++) {
			String name = op.names[i].toUpperCase();
			op.names[i] = name.equals("IS_AUTOINCREMENT") ? "IS_AUTO_INCREMENT" : name;
			for (Object[] row : op.rows) {
				if (name.endsWith("_CAT") || name.equals("TABLE_CATALOG"))
					row[i] = null;
				else if (name.equals("TABLE_TYPE"))
					row[i] = "BASE TABLE".equals(row[i]) ? "TABLE" : row[i];
				else if (name.equals("TYPE_NAME") && dataType >= 0)
					row[i] = typeName((Integer) row[dataType]);
			}
		}
		op.run = java.util.concurrent.CompletableFuture.completedFuture(null);
		// Every metadata call, whether for schemas, tables, columns or functions, gets an
		// operation handle typed GET_TABLES, where Impala types each handle by its own call, such
		// as GET_SCHEMAS or GET_COLUMNS.
		return register(session, op, TOperationType.GET_TABLES, true);
	}

	private static String typeName(int type) {
		switch (type) {
		case Types.BOOLEAN: return "BOOLEAN";
		case Types.TINYINT: return "TINYINT";
		case Types.SMALLINT: return "SMALLINT";
		case Types.INTEGER: return "INT";
		case Types.BIGINT: return "BIGINT";
		case Types.REAL: case Types.FLOAT: return "FLOAT";
		case Types.DOUBLE: return "DOUBLE";
		case Types.DECIMAL: case Types.NUMERIC: return "DECIMAL";
		case Types.CHAR: return "CHAR";
		case Types.VARCHAR: return "VARCHAR";
		case Types.TIMESTAMP: return "TIMESTAMP";
		case Types.DATE: return "DATE";
		default: return "STRING";
		}
	}

	@Override
	public TGetSchemasResp GetSchemas(TGetSchemasReq req) {
		TGetSchemasResp resp = new TGetSchemasResp(ok());
		try {
			resp.setOperationHandle(metadata(req.getSessionHandle(), md -> md.getSchemas(null, req.getSchemaName())));
		} catch (Exception e) {
			resp.setStatus(error(e.getMessage()));
		}
		return resp;
	}

	@Override
	public TGetTablesResp GetTables(TGetTablesReq req) {
		TGetTablesResp resp = new TGetTablesResp(ok());
		List<String> types = new ArrayList<String>();
		for (String type : req.getTableTypes())
			types.add("TABLE".equalsIgnoreCase(type) ? "BASE TABLE" : type);
		try {
			resp.setOperationHandle(metadata(req.getSessionHandle(), md -> md.getTables(null, req.getSchemaName(),
					req.getTableName(), types.toArray(new String[0]))));
		} catch (Exception e) {
			resp.setStatus(error(e.getMessage()));
		}
		return resp;
	}

	@Override
	public TGetColumnsResp GetColumns(TGetColumnsReq req) {
		TGetColumnsResp resp = new TGetColumnsResp(ok());
		try {
			resp.setOperationHandle(metadata(req.getSessionHandle(),
					md -> md.getColumns(null, req.getSchemaName(), req.getTableName(), req.getColumnName())));
		} catch (Exception e) {
			resp.setStatus(error(e.getMessage()));
		}
		return resp;
	}

	@Override
	public TGetFunctionsResp GetFunctions(TGetFunctionsReq req) {
		TGetFunctionsResp resp = new TGetFunctionsResp(ok());
		if (!req.isSetFunctionName())
			return new TGetFunctionsResp(error("GetFunctions requires a function name."));
		try {
			resp.setOperationHandle(metadata(req.getSessionHandle(), md -> {
				java.sql.PreparedStatement s = md.getConnection().prepareStatement("SELECT NULL AS FUNCTION_CAT,"
						+ " ROUTINE_SCHEMA AS FUNCTION_SCHEM, ROUTINE_NAME AS FUNCTION_NAME, REMARKS, ROUTINE_TYPE AS FUNCTION_TYPE,"
						+ " SPECIFIC_NAME FROM INFORMATION_SCHEMA.ROUTINES WHERE ROUTINE_NAME LIKE ? AND ROUTINE_SCHEMA LIKE ?");
				s.setString(1, req.getFunctionName());
				s.setString(2, req.isSetSchemaName() ? req.getSchemaName() : "%");
				return s.executeQuery();
			}));
		} catch (Exception e) {
			resp.setStatus(error(e.getMessage()));
		}
		return resp;
	}

	@Override
	public TGetInfoResp GetInfo(TGetInfoReq req) {
		// Only CLI_DBMS_VER is answered here; Impala also answers other info types such as
		// CLI_SERVER_NAME.
		if (req.getInfoType() != TGetInfoType.CLI_DBMS_VER)
			return new TGetInfoResp(error("Unsupported info type."), new TGetInfoValue());
		return new TGetInfoResp(ok(), TGetInfoValue.stringValue(VERSIONS.get(database)));
	}

	private Operation operation(TOperationHandle handle) {
		return operations.get(handle.getOperationId().bufferForGuid());
	}

	@Override
	public TGetOperationStatusResp GetOperationStatus(TGetOperationStatusReq req) {
		Operation op = operation(req.getOperationHandle());
		if (op == null)
			return new TGetOperationStatusResp(error("Invalid operation."));
		TGetOperationStatusResp resp = new TGetOperationStatusResp(ok());
		if (!op.run.isDone()) {
			resp.setOperationState(TOperationState.RUNNING_STATE);
		} else if (op.error != null) {
			resp.setOperationState(TOperationState.ERROR_STATE);
			resp.setErrorMessage(op.error);
		} else {
			resp.setOperationState(TOperationState.FINISHED_STATE);
		}
		return resp;
	}

	@Override
	public TGetResultSetMetadataResp GetResultSetMetadata(TGetResultSetMetadataReq req) {
		Operation op = operation(req.getOperationHandle());
		if (op == null)
			return new TGetResultSetMetadataResp(error("Invalid operation."));
		TTableSchema schema = new TTableSchema();
		for (int i = 0; i < op.names.length; i++) {
			TTypeDesc type = new TTypeDesc();
			type.addToTypes(TTypeEntry.primitiveEntry(new TPrimitiveTypeEntry(typeId(op.types[i]))));
			schema.addToColumns(new TColumnDesc(op.names[i], type, i + 1));
		}
		TGetResultSetMetadataResp resp = new TGetResultSetMetadataResp(ok());
		resp.setSchema(schema);
		return resp;
	}

	/**
	 * FLOAT and REAL columns come back as DOUBLE_TYPE, and DECIMAL, DATE, CHAR and VARCHAR columns
	 * as STRING_TYPE, whereas Impala reports FLOAT_TYPE, DECIMAL_TYPE with precision and scale,
	 * DATE_TYPE, CHAR_TYPE and VARCHAR_TYPE.
	 */
	private static TTypeId typeId(int type) {
		switch (type) {
		case Types.BOOLEAN: return TTypeId.BOOLEAN_TYPE;
		case Types.TINYINT: return TTypeId.TINYINT_TYPE;
		case Types.SMALLINT: return TTypeId.SMALLINT_TYPE;
		case Types.INTEGER: return TTypeId.INT_TYPE;
		case Types.BIGINT: return TTypeId.BIGINT_TYPE;
		case Types.REAL: case Types.FLOAT: case Types.DOUBLE: return TTypeId.DOUBLE_TYPE;
		case Types.TIMESTAMP: return TTypeId.TIMESTAMP_TYPE;
		default: return TTypeId.STRING_TYPE;
		}
	}

	@Override
	public TFetchResultsResp FetchResults(TFetchResultsReq req) {
		Operation op = operation(req.getOperationHandle());
		if (op == null)
			return new TFetchResultsResp(error("Invalid operation."));
		int end = (int) Math.min(op.rows.size(), op.cursor + req.getMaxRows());
		List<Object[]> page = op.rows.subList(op.cursor, end);
		op.cursor = end;
		TRowSet rows = new TRowSet(0, new ArrayList<TRow>());
		if (op.session.protocol.getValue() >= TProtocolVersion.HIVE_CLI_SERVICE_PROTOCOL_V6.getValue()) {
			rows.setColumns(new ArrayList<TColumn>());
			for (int c = 0; c < op.names.length; c++)
				rows.addToColumns(column(op.types[c], page, c));
		} else {
			for (Object[] values : page) {
				TRow row = new TRow(new ArrayList<TColumnValue>());
				for (int c = 0; c < values.length; c++)
					row.addToColVals(value(op.types[c], values[c]));
				rows.addToRows(row);
			}
		}
		TFetchResultsResp resp = new TFetchResultsResp(ok());
		resp.setResults(rows);
		resp.setHasMoreRows(end < op.rows.size());
		return resp;
	}

	private static TColumn column(int type, List<Object[]> page, int c) {
		BitSet nullBits = new BitSet();
		List<Object> values = new ArrayList<Object>();
		TTypeId id = typeId(type);
		for (int r = 0; r < page.size(); r++) {
			Object v = page.get(r)[c];
			nullBits.set(r, v == null);
			values.add(v == null ? zero(id) : convert(id, v));
		}
		ByteBuffer nulls = ByteBuffer.wrap(nullBits.toByteArray());
		switch (id) {
		case BOOLEAN_TYPE: return TColumn.boolVal(new TBoolColumn((List) values, nulls));
		case TINYINT_TYPE: return TColumn.byteVal(new TByteColumn((List) values, nulls));
		case SMALLINT_TYPE: return TColumn.i16Val(new TI16Column((List) values, nulls));
		case INT_TYPE: return TColumn.i32Val(new TI32Column((List) values, nulls));
		case BIGINT_TYPE: return TColumn.i64Val(new TI64Column((List) values, nulls));
		case DOUBLE_TYPE: return TColumn.doubleVal(new TDoubleColumn((List) values, nulls));
		default: return TColumn.stringVal(new TStringColumn((List) values, nulls));
		}
	}

	private static TColumnValue value(int type, Object v) {
		TTypeId id = typeId(type);
		Object value = v == null ? null : convert(id, v);
		switch (id) {
		case BOOLEAN_TYPE: { TBoolValue x = new TBoolValue(); if (value != null) x.setValue((Boolean) value); return TColumnValue.boolVal(x); }
		case TINYINT_TYPE: { TByteValue x = new TByteValue(); if (value != null) x.setValue((Byte) value); return TColumnValue.byteVal(x); }
		case SMALLINT_TYPE: { TI16Value x = new TI16Value(); if (value != null) x.setValue((Short) value); return TColumnValue.i16Val(x); }
		case INT_TYPE: { TI32Value x = new TI32Value(); if (value != null) x.setValue((Integer) value); return TColumnValue.i32Val(x); }
		case BIGINT_TYPE: { TI64Value x = new TI64Value(); if (value != null) x.setValue((Long) value); return TColumnValue.i64Val(x); }
		case DOUBLE_TYPE: { TDoubleValue x = new TDoubleValue(); if (value != null) x.setValue((Double) value); return TColumnValue.doubleVal(x); }
		default: { TStringValue x = new TStringValue(); if (value != null) x.setValue((String) value); return TColumnValue.stringVal(x); }
		}
	}

	private static Object convert(TTypeId id, Object v) {
		switch (id) {
		case BOOLEAN_TYPE: return v instanceof Boolean ? v : ((Number) v).intValue() != 0;
		case TINYINT_TYPE: return ((Number) v).byteValue();
		case SMALLINT_TYPE: return ((Number) v).shortValue();
		case INT_TYPE: return ((Number) v).intValue();
		case BIGINT_TYPE: return ((Number) v).longValue();
		case DOUBLE_TYPE: return ((Number) v).doubleValue();
		default: return v instanceof Timestamp ? v.toString().replaceAll("\\.0$", "") : v.toString();
		}
	}

	private static Object zero(TTypeId id) {
		switch (id) {
		case BOOLEAN_TYPE: return false;
		case STRING_TYPE: case TIMESTAMP_TYPE: return "";
		default: return convert(id, 0);
		}
	}

	@Override
	public TCloseOperationResp CloseOperation(TCloseOperationReq req) {
		return new TCloseOperationResp(operations.remove(req.getOperationHandle().getOperationId().bufferForGuid()) == null
				? error("Invalid operation.") : ok());
	}

	@Override
	public TCancelOperationResp CancelOperation(TCancelOperationReq req) {
		Operation op = operation(req.getOperationHandle());
		if (op != null)
			op.run.cancel(true);
		return new TCancelOperationResp(ok());
	}

	// HiveServer2 calls this connector does not make.

	@Override
	public TGetCatalogsResp GetCatalogs(TGetCatalogsReq req) {
		// Impala answers GetCatalogs, GetTableTypes and GetTypeInfo with result sets; here this
		// call and the next two return an error status instead.
		return new TGetCatalogsResp(error("Not supported."));
	}

	@Override
	public TGetTableTypesResp GetTableTypes(TGetTableTypesReq req) {
		return new TGetTableTypesResp(error("Not supported."));
	}

	@Override
	public TGetTypeInfoResp GetTypeInfo(TGetTypeInfoReq req) {
		return new TGetTypeInfoResp(error("Not supported."));
	}

	@Override
	public TGetPrimaryKeysResp GetPrimaryKeys(TGetPrimaryKeysReq req) {
		return new TGetPrimaryKeysResp(error("Not supported."));
	}

	@Override
	public TGetCrossReferenceResp GetCrossReference(TGetCrossReferenceReq req) {
		return new TGetCrossReferenceResp(error("Not supported."));
	}

	@Override
	public TGetDelegationTokenResp GetDelegationToken(TGetDelegationTokenReq req) {
		return new TGetDelegationTokenResp(error("Not supported."));
	}

	@Override
	public TCancelDelegationTokenResp CancelDelegationToken(TCancelDelegationTokenReq req) {
		return new TCancelDelegationTokenResp(error("Not supported."));
	}

	@Override
	public TRenewDelegationTokenResp RenewDelegationToken(TRenewDelegationTokenReq req) {
		return new TRenewDelegationTokenResp(error("Not supported."));
	}

	@Override
	public TGetQueryIdResp GetQueryId(TGetQueryIdReq req) {
		return new TGetQueryIdResp("");
	}

	@Override
	public TSetClientInfoResp SetClientInfo(TSetClientInfoReq req) {
		return new TSetClientInfoResp(ok());
	}

	@Override
	public TUploadDataResp UploadData(TUploadDataReq req) {
		TUploadDataResp resp = new TUploadDataResp();
		resp.setStatus(error("Not supported."));
		return resp;
	}

	@Override
	public TDownloadDataResp DownloadData(TDownloadDataReq req) {
		TDownloadDataResp resp = new TDownloadDataResp();
		resp.setStatus(error("Not supported."));
		return resp;
	}
}
