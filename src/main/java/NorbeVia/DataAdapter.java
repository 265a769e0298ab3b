package NorbeVia;

/**
 * What the host gets from a connector: the connection it runs statements and metadata calls on.
 */
public interface DataAdapter {
	Connection getConnection();
}
