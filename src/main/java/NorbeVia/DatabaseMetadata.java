/*
 * Declares the catalog lookups a connection reports: table types, schemas, tables, columns, keys,
 * indexes, super tables and types, procedures and functions. Each lookup takes a catalog, a schema
 * and a name argument and returns an array of results.
 */
package NorbeVia;

/**
 * The metadata a connection reports.
 */
public interface DatabaseMetadata {
	DatabaseMetadata getNested() throws Exception;

	TableType[] getTableTypes() throws Exception;

	SchemaInfo[] getSchemas(String schema) throws Exception;

	TableInfo[] getTables(String catalog, String schema, String table, String[] types) throws Exception;

	ColumnInfo[] getColumns(String catalog, String schema, String table, String column) throws Exception;

	PrimaryKeyInfo[] getPrimaryKeys(String catalog, String schema, String table) throws Exception;

	/**
	 * The unique argument is an int, passed through as given to select indexes.
	 */
	IndexInfo[] getIndexInfo(String catalog, String schema, String table, int unique) throws Exception;

	SuperTableInfo[] getSuperTables(String catalog, String schema, String table) throws Exception;

	FunctionColumnInfo[] getSuperTypes(String catalog, String schema, String type) throws Exception;

	FunctionInfo[] getProcedures(String catalog, String schema, String procName) throws Exception;

	FunctionColumnInfo[] getProcedureColumns(String catalog, String schema, String procName) throws Exception;

	FunctionInfo[] getFunctions(String catalog, String schema, String funcName) throws Exception;
}
