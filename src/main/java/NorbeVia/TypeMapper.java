package NorbeVia;

/**
 * Maps a column's SQL type (java.sql.Types) and its reported sizes to the sizes the connector reports.
 */
public interface TypeMapper {
	ColumnDetails mapType(int dataType, Object length, Object precision, Object scale) throws Exception;
}
