/*
 * Accumulates hit counts for tables, columns and other items, with a running total, and collects
 * strings passed to intern. The two static lookups fetch instances stored in the query context's
 * extra info under fixed keys.
 */
package NorbeVia;

import java.util.HashSet;

public final class InterningMetrics implements Metric
{
	private int totalHits;

	private int tableHits;

	private int columnHits;

	private int otherHits;
	
	private final HashSet<String> internedStrings = new HashSet<String>();

	public static InterningMetrics getTableMetrics(QueryContext context)
	{
		// The cast throws ClassCastException if the entry under this key is some other type.
		return (InterningMetrics)context.getExtraInfo().get(
				"cdata:metadata:extrainfo:interning-metrics:tableinfo");
	}

	public static InterningMetrics getColumnMetrics(QueryContext context)
	{
		return (InterningMetrics)context.getExtraInfo().get(
				"cdata:metadata:extrainfo:interning-metrics:columninfo");
	}

	public void add(int tables, int columns, int others)
	{
		this.tableHits += tables;
		this.columnHits += columns;
		this.otherHits += others;
		// The total stays equal to the sum of the three counters. For example, add(2, 3, 1) raises
		// it by 6. The int counters wrap on overflow.
		this.totalHits += tables + columns + others;
	}

	@Override
	public void clear()
	{

	}
	
	public void intern(String str)
	{
		// The HashSet ignores duplicates, so each distinct string is held once.
		internedStrings.add(str);
	}

}
