package NorbeVia;

import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

/**
 * A connection's properties (names in any case) and what the connection reads through them: its
 * logger, its type mapper and the columns of the tables a statement reads.
 */
public class ConnectionContext implements SslProperties {
	/**
	 * Names ignore case, so server and Server are the same property.
	 */
	private final Map<String, String> properties = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
	private final Logger logger = new PrintingLogger("Impala", "impala", new Vector<LogCategory>(List.of(LogCategory.ERROR)));
	private DatabaseMetadata metadata;

	public ConnectionContext(Map<String, String> properties) {
		// Keys that differ only in case collapse into one, and the later entry wins.
		this.properties.putAll(properties);
	}

	public String getProperty(String name) {
		return properties.get(name);
	}

	public Logger getLogger() {
		return logger;
	}

	/** The catalog reported for tables whose server gives none. */
	public String getDefaultCatalog() {
		return "CData";
	}

	void setMetadata(DatabaseMetadata metadata) {
		this.metadata = metadata;
	}

	DatabaseMetadata getMetadata() {
		return metadata;
	}

	/** The type mapper: an instance of the class the connector names as its DataTypeExtensionClass. */
	public TypeMapper getTypeMapper() {
		try {
			Class<?> c = (Class<?>) ImpalaDriverConfig.connectorProperties.get(ConnectorProperty.DataTypeExtensionClass);
			// Makes a new instance on every call, and nothing is cached. A failure to create it
			// becomes an IllegalStateException.
			return (TypeMapper) c.getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** How parameter values are bound: the connector's settings. */
	public ConnectorProperties getBindingOptions() {
		return ImpalaDriverConfig.connectorProperties;
	}

	/** The columns of each table the source reads, by the table's alias (or name where it has none). */
	public Hashtable getTableColumns(TableSource source) throws Exception {
		Hashtable<String, ColumnGroup> columns = new Hashtable<String, ColumnGroup>();
		// A null source gives an empty table.
		if (source != null)
			for (TableDef t : source.getTables())
				columns.put(t.hasAlias() ? t.getAlias() : t.getName(),
						new ColumnGroup(SqlUtil.lookupColumns(this, t.getCatalog(), t.getSchema(), t.getName())));
		return columns;
	}
}
