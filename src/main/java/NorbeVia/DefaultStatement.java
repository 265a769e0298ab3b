package NorbeVia;

/**
 * A statement request of no special kind: rewritten for the server unless the connection passes queries through.
 */
public class DefaultStatement implements StatementRequest {
	private final ConnectionContext context;
	private final StatementSpec spec;

	public DefaultStatement(ConnectionContext context, StatementSpec spec) {
		this.context = context;
		this.spec = spec;
	}

	@Override
	public StatementSpec getSpec() {
		return spec;
	}

	@Override
	public boolean isPassthrough() {
		return false;
	}
}
