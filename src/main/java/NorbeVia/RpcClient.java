/*
 * Talks to a HiveServer2 endpoint through the generated TCLIService Thrift client. open makes the
 * subclass's transport, builds the client on it and opens a session, and every later request
 * carries that session's handle. execute and the metadata calls return QueryHandle wrappers around
 * operation handles, which getStatus, getResultSchema, fetch and closeOperation then take. open
 * and execute call the client directly and check the status themselves. Every other request goes
 * through call, which finds the Thrift method by name and checks the status in its response. open
 * must come first, since client and session stay null until it runs.
 */
package NorbeVia;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.AbstractMap;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import org.apache.hive.service.rpc.thrift.*;
import org.apache.thrift.TBase;
import org.apache.thrift.transport.TTransport;

/**
 * A HiveServer2 client: opens a session over the transport that a subclass makes, and runs
 * statements and metadata calls in it.
 */
public abstract class RpcClient {
	protected final ConnectionContext context;
	protected final ImpalaConfig config;
	private TTransport transport;
	private TCLIService.Client client;
	private TSessionHandle session;

	protected RpcClient(ConnectionContext context, ImpalaConfig config) throws Exception {
		this.context = context;
		this.config = config;
	}

	/** The parameters sent when closing a connection, if any. */
	protected abstract HashMap<String, String> getCloseParameters() throws ImpalaException;

	protected abstract TTransport createTransport(ConnectionContext context, ImpalaConfig config) throws Exception;

	/** Opens the transport and a session with the configured protocol version, user and password. */
	public void open() throws Exception {
		// The subclass may hand back a transport that is already open, so it is opened only when
		// it is not.
		transport = createTransport(context, config);
		if (!transport.isOpen())
			transport.open();
		client = new TCLIService.Client(new ConfigurationFactory().getProtocol().getProtocol(transport));
		// The protocol version is looked up from the configured number, and Thrift's findByValue
		// gives null for a number it does not know.
		TOpenSessionReq req = new TOpenSessionReq(TProtocolVersion.findByValue(config.protocolVersion));
		req.setUsername(config.user);
		req.setPassword(config.password);
		TOpenSessionResp resp = client.OpenSession(req);
		// A failing status throws before session is set, so a refused open leaves no session
		// handle behind.
		check(resp.getStatus());
		session = resp.getSessionHandle();
	}

	public boolean isOpen() {
		return transport != null && transport.isOpen();
	}

	/**
	 * CloseSession is sent only when a session exists. The finally block clears the handle and
	 * closes the transport even when that call throws, so a second close sends nothing to the
	 * server.
	 */
	public void close() throws ImpalaException {
		try {
			if (session != null)
				call(new Call<>(new TCloseSessionReq(session), "CloseSession"));
		} finally {
			session = null;
			if (transport != null)
				transport.close();
		}
	}

	/**
	 * With async true the server may answer before the statement finishes, and getStatus then
	 * follows its progress.
	 */
	public QueryHandle execute(String sql, boolean async) throws Exception {
		TExecuteStatementReq req = new TExecuteStatementReq(session, sql);
		req.setRunAsync(async);
		TExecuteStatementResp resp = client.ExecuteStatement(req);
		check(resp.getStatus());
		return new QueryHandle(resp.getOperationHandle());
	}

	public QueryStatus getStatus(QueryHandle handle) throws ImpalaException {
		TGetOperationStatusResp resp = (TGetOperationStatusResp) call(new Call<>(new TGetOperationStatusReq(handle.handle), "GetOperationStatus"));
		// Takes the response's own error message when it is set, and otherwise the message inside
		// its status.
		String message = resp.isSetErrorMessage() ? resp.getErrorMessage() : resp.getStatus().getErrorMessage();
		// Picks the QueryState at the index equal to the Thrift state's numeric value, so both
		// enums must keep the same order; for example, value 2 gives FINISHED.
		return new QueryStatus(QueryState.values()[resp.getOperationState().getValue()], message);
	}

	public ResultSchema getResultSchema(QueryHandle handle) throws ImpalaException {
		TGetResultSetMetadataResp resp = (TGetResultSetMetadataResp) call(new Call<>(new TGetResultSetMetadataReq(handle.handle), "GetResultSetMetadata"));
		return new ResultSchema(resp.getSchema());
	}

	/** Fetches the next rows of an operation's result. */
	TFetchResultsResp fetch(QueryHandle handle, long rows) throws ImpalaException {
		return (TFetchResultsResp) call(new FetchResultsOperation(session, handle.handle, rows));
	}

	/** Closes an operation once; a missing or closed handle is left alone. */
	public void closeOperation(QueryHandle handle, boolean discardResults, Exception error) throws ImpalaException {
		if (handle == null || handle.closed)
			return;
		// The flag is set before the request, so a close that fails is not sent again for the same
		// handle.
		handle.closed = true;
		call(new Call<>(new TCloseOperationReq(handle.handle), "CloseOperation"));
	}

	public QueryHandle getSchemas(String catalog, String schemaPattern) throws ImpalaException {
		TGetSchemasReq req = new TGetSchemasReq(session);
		req.setCatalogName(catalog);
		req.setSchemaName(schemaPattern);
		return new QueryHandle(((TGetSchemasResp) call(new Call<>(req, "GetSchemas"))).getOperationHandle());
	}

	public QueryHandle getTables(String catalog, String schema, String table, String tableType) throws ImpalaException {
		TGetTablesReq req = new TGetTablesReq(session);
		req.setCatalogName(catalog);
		req.setSchemaName(schema);
		req.setTableName(table);
		// The single given table type is sent as a one-element list.
		req.setTableTypes(Arrays.asList(tableType));
		return new QueryHandle(((TGetTablesResp) call(new Call<>(req, "GetTables"))).getOperationHandle());
	}

	public QueryHandle getColumns(String catalog, String schema, String table, String column) throws ImpalaException {
		TGetColumnsReq req = new TGetColumnsReq(session);
		req.setCatalogName(catalog);
		req.setSchemaName(schema);
		req.setTableName(table);
		req.setColumnName(column);
		return new QueryHandle(((TGetColumnsResp) call(new Call<>(req, "GetColumns"))).getOperationHandle());
	}

	/** Lists functions; HiveServer2 requires a name pattern, so a null name is sent as %. */
	public QueryHandle getFunctions(String catalog, String schema, String name) throws ImpalaException {
		TGetFunctionsReq req = new TGetFunctionsReq(session, name == null ? "%" : name);
		req.setCatalogName(catalog);
		req.setSchemaName(schema);
		return new QueryHandle(((TGetFunctionsResp) call(new Call<>(req, "GetFunctions"))).getOperationHandle());
	}

	public Map.Entry<ServerProperty, String> getInfo(ServerProperty property) throws ImpalaException {
		TGetInfoResp resp = (TGetInfoResp) call(new Call<>(new TGetInfoReq(session, property.infoType), "GetInfo"));
		// Pairs the asked property with the string member of the server's info value.
		return new AbstractMap.SimpleEntry<ServerProperty, String>(property, resp.getInfoValue().getStringValue());
	}

	/** Runs a named HiveServer2 call and checks the status it answers. */
	Object call(Call<?> call) throws ImpalaException {
		try {
			// Scans the Iface methods for the first one whose name equals the call's name, then
			// invokes it on the client with the request as its only argument.
			for (Method m : TCLIService.Iface.class.getMethods()) {
				if (m.getName().equals(call.name)) {
					TBase resp = (TBase) m.invoke(client, call.request);
					// Field id 1 of each response struct is read as its TStatus, and check tests
					// it before the response is returned.
					check((TStatus) resp.getFieldValue(resp.fieldForId(1)));
					return resp;
				}
			}
			// No method has that name, so the call is reported as a client error.
			throw ErrorFactory.create("Client", "Unknown call {0}.", call.name);
		} catch (InvocationTargetException e) {
			// Reflection wraps the Thrift method's own exception, so its cause is unwrapped before
			// conversion.
			throw ErrorFactory.wrap(e.getCause());
		} catch (IllegalAccessException e) {
			throw ErrorFactory.wrap(e);
		}
	}

	private static void check(TStatus status) throws ImpalaException {
		// Only ERROR_STATUS and INVALID_HANDLE_STATUS throw; success, success-with-info and
		// still-executing statuses pass.
		if (status.getStatusCode() == TStatusCode.ERROR_STATUS || status.getStatusCode() == TStatusCode.INVALID_HANDLE_STATUS)
			throw ErrorFactory.create("Server", status.getErrorMessage());
	}

	/** One named HiveServer2 call with its request. */
	public static class Call<T> {
		/**
		 * The request is the single argument of the method named by name, which must match a
		 * TCLIService.Iface method such as CloseSession.
		 */
		final T request;
		final String name;

		public Call(T request, String name) {
			this.request = request;
			this.name = name;
		}
	}

	/** Holds a client configuration object. */
	public static class Configuration<T> {
		private final T configuration;

		public Configuration(T configuration) {
			this.configuration = configuration;
		}

		public T getConfiguration() {
			return configuration;
		}
	}
}
