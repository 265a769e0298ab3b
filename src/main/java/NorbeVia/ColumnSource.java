package NorbeVia;

/**
 * A source of rows with columns; handed in by the query engine.
 */
public interface ColumnSource {
	String getName();
	void register(ColumnSet set);
	Column[] getColumns() throws Exception;
	boolean hasNext() throws Exception;
	void fillRow(Object[] row);
}
