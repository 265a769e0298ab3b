package NorbeVia;

/**
 * The Impala connector's adapter: its connection, which the context also reads metadata through.
 */
public class ImpalaDataAdapter implements DataAdapter {
	private final ImpalaConnection connection;

	public ImpalaDataAdapter(ConnectionContext context, ImpalaConnection connection) {
		this.connection = connection;
		context.setMetadata(connection);
	}

	@Override
	public Connection getConnection() {
		return connection;
	}
}
