/*
 * Wraps a column source as a column set: construction names the set after the source and registers
 * it with that source, and initialize later builds the column list. Until initialize runs,
 * getColumns returns null. Rows come from the source through hasNext, and fillRow passes the
 * caller's array to the base class.
 */
package NorbeVia;

class ColumnSet 
	extends BaseColumnSet
	implements ColumnProvider
{
	// =========================================================================
	// CONSTRUCTORS
	// =========================================================================
	
	ColumnSet(ColumnSource source)
	{
		super(source, source.getName(), true);
		// Registration happens inside the constructor, so the source receives this set while
		// columns and schemaName are still null.
		source.register(this);
	}

	// =========================================================================
	// INTERNAL INTERFACE
	// =========================================================================
	
	private void buildColumns()
		throws Exception
	{
		// Each call rebuilds the array from scratch, with one wrapper per source column in the
		// same order.
		Column [] collist = getSource().getColumns();
		// The array is sized to the source list, so a source with no columns gives an empty array
		// rather than null.
		this.columns = new Column [collist.length];
		
		for (int i = 0; i < collist.length; i++)
		{
			Column col1 = (Column) collist[i];
			// Each wrapper copies name, type, precision and scale, takes the current schemaName,
			// and keeps the source column as its last argument.
			Column col2 = ColumnImpl.create(col1.getName(), 
				col1.getType(), schemaName,
				col1.getPrecision(), col1.getScale(), col1);
			columns[i] = col2;
		}
	}
	
	// =========================================================================
	// MEMBERS
	// =========================================================================
	
	private String schemaName;
	private Column [] columns;
	
	// =========================================================================
	// COLUMNSET IMPL
	// =========================================================================
	
	@Override
	public Column [] getColumns()
	{
		// Returns the field itself, so a caller that changes an element changes this set's
		// columns.
		return(columns);
	}
	
	@Override
	public boolean hasNext()
		throws Exception
	{
		ColumnSource source = (ColumnSource) getSource();
		return(source.hasNext());
	}

	@Override
	public void fillRow(Object [] array)
	{
		setValues(array);
	}

	// =========================================================================
	// COLUMNPROVIDER IMPL
	// =========================================================================
	
	@Override
	public void initialize(String schemaName) throws Exception
	{
		// The schema name must be stored before buildColumns runs, because every wrapper reads it.
		this.schemaName = schemaName;
		buildColumns();
	}
}
