/*
 * Pulls an operation's result from the server a page at a time. A subclass's toRows turns each
 * fetched row set into arrays of values. next walks the current page and fetches the next page
 * once it runs out. The getters read the row next last moved to, so next must be called before any
 * value is read.
 */
package NorbeVia;

import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import org.apache.hive.service.rpc.thrift.TFetchResultsResp;
import org.apache.hive.service.rpc.thrift.TRowSet;

/**
 * Reads an operation's result page by page (PageSize rows a fetch); a subclass turns a page into rows.
 * Closing the reader closes the operation.
 */
public abstract class MetadataReader implements ResultReader {
	protected final SqlStatement statement;
	private final ResultSchema schema;
	private final QueryHandle handle;
	private final ServerSession session;
	private final int pageSize;
	private List<Object[]> page = new ArrayList<Object[]>();
	private int row = -1;
	private boolean done;

	protected MetadataReader(SqlStatement statement, ResultSchema schema, QueryHandle handle, ServerSession session,
			int pageSize, int resultQueueSize, ConnectionContext context) {
		this.statement = statement;
		this.schema = schema;
		this.handle = handle;
		this.session = session;
		this.pageSize = pageSize;
	}

	protected abstract List<Object[]> toRows(TRowSet rowSet);

	/**
	 * Column names are compared case-insensitively, and the first match gives the zero-based
	 * index.
	 */
	public int findColumn(String name) throws ImpalaException {
		for (int i = 0; i < schema.names.length; i++)
			if (schema.names[i].equalsIgnoreCase(name))
				return i;
		throw ErrorFactory.create("Reader", "The result has no column {0}.", name);
	}

	@Override
	public boolean next() throws Exception {
		// row starts at -1 and is reset to -1 after each fetch, so the increment lands on 0. Say a
		// page has 3 rows: calls one to three give rows 0, 1 and 2. The fourth call reaches 3 and
		// fetches. An empty page, or a response that sets hasMoreRows to false, marks the end.
		// Where hasMoreRows is unset, fetching goes on until a page comes back empty.
		while (++row >= page.size()) {
			if (done)
				return false;
			TFetchResultsResp resp = session.transport.fetch(handle, pageSize);
			page = toRows(resp.getResults());
			row = -1;
			done = page.isEmpty() || (resp.isSetHasMoreRows() && !resp.isHasMoreRows());
		}
		return true;
	}

	@Override
	public Object getObject(int column) {
		return page.get(row)[column];
	}

	@Override
	public Object getValue(int column, int sqlType) throws Exception {
		Object value = getObject(column);
		// SQL NULL passes through unchanged for any type; only VARCHAR and INTEGER are converted.
		if (value == null)
			return null;
		if (sqlType == Types.VARCHAR)
			return value.toString();
		if (sqlType == Types.INTEGER)
			return ValueConverter.toInt(value, 0);
		return value;
	}

	@Override
	public void close() throws Exception {
		session.transport.closeOperation(handle, true, null);
	}
}
