package NorbeVia;

import java.util.List;

/**
 * Something that reads from tables.
 */
public interface TableSource {
	/** The tables read, each a base table with its alias. */
	List<TableDef> getTables();
}
