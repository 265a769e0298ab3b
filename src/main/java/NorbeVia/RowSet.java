package NorbeVia;

/**
 * A row of values being evaluated.
 */
public interface RowSet {
	Datum getDatum(int index) throws Exception;
	int size();
}
