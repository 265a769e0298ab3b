/*
 * Typed list of TableInfo over AbstractTableInfoList. The Object-based hooks from the base are
 * cast and forwarded to TableInfo overloads. Tables are ordered by catalog, then schema, then
 * name. Lookups work by index, by name, or by the three name parts. Sort values come from a field
 * name, and filter matching first tries a table's internal name.
 */
package NorbeVia;

public class TableInfoList extends AbstractTableInfoList
{
	// =========================================================================
	// CONSTRUCTORS
	// =========================================================================
	
	public TableInfoList(TableInfo [] tables)
	{
		super(tables);
	}

	public TableInfoList()
	{
		// Creates an empty list.
		super(new TableInfo [0]);
	}
	
	// =========================================================================
	// PUBLIC METHODS
	// =========================================================================
	
	public TableInfo getTable(int index) throws CatalogException
	{
		// The cast assumes every element is a TableInfo.
		TableInfo table = (TableInfo) getAt(index);
		return(table);
	}
	
	public TableInfo [] getTables()
	{
		TableInfo [] array = new TableInfo[tables.size()];
		// The array passed in is exactly the right size, so toArray fills it and returns it.
		return (TableInfo []) tables.toArray(array);
	}

	public int indexOfTable(String catalogName, String schemaName,
		String tableName)
	{
		int max = size();
		// Only catalog, schema and name are set, because compareTables reads no other field.
		TableInfo key = new TableInfo(catalogName, schemaName, tableName,
			null, null, null, false, null);
			
		// A linear scan that returns the first match. An entry that throws is skipped, and -1
		// means no match.
		for (int i = 0; i < max; i++)
		{
			try
			{
				TableInfo table = getTable(i);
				int cmp = compareTables(key, table);
				if (cmp != 0) continue;
				return(i);
			}
			catch (Exception e)
			{
				// keep looping
			}
		}
		
		return(-1);
	}

	@Override
	public String getTableProperty(int index, String name)
		throws CatalogException
	{
		TableInfo table = (TableInfo) getAt(index);
		return(table.getProperty(name));
	}
	
	@Override
	public String getNamedProperty(String tableName, String name)
		throws CatalogException
	{
		TableInfo table = (TableInfo) getNamed(tableName);
		return(table.getProperty(name));
	}

	// =========================================================================
	// PROTECTED METHODS
	// =========================================================================
	
	@Override
	protected void checkIndex(int index)
		throws CatalogException
	{
		// Throws whenever it is called, with the index in the message.
		throw(ErrorFactory.create(ErrorCode.CORE,
			"Invalid table index [{0}].", index));
	}

	@Override
	protected void checkName(String name)
		throws CatalogException
	{
		// Throws whenever it is called, with the name in the message.
		throw(ErrorFactory.create(ErrorCode.CORE,
			"Invalid table name '{0}'", name));
	}

	@Override
	protected boolean matchesFilter(Object obj, int filter,
		String column, String sortField)
	{
		// Casts and forwards to the TableInfo overload below, so subclasses can override the typed
		// version.
		return(matchesFilter((TableInfo) obj, filter, column, sortField));
	}

	@Override
	protected String getSortValue(Object obj, String si)
	{
		return(getSortValue((TableInfo) obj, si));
	}

	@Override
	protected String getTableName(Object obj)
	{
		return(getTableName((TableInfo) obj));
	}

	// =========================================================================
	// COMPARATOR IMPL
	// =========================================================================
	
	@Override
	public int compare(Object obj1, Object obj2) 
	{
		TableInfo table1 = (TableInfo) obj1;
		TableInfo table2 = (TableInfo) obj2;
		return(compareTables(table1, table2));
	}

	// =========================================================================
	// INTERNAL/SUBCLASS INTERFACE
	// =========================================================================
	
	public int compareTables(TableInfo t1, TableInfo t2)
	{
		// A null table sorts before any other table, and two nulls compare equal.
		if (t1 == null) return((t2 == null) ? 0 : -1);
		if (t2 == null) return(1);
		
		// compare catalog
		int cmp = compareStrings(t1.getCatalog(), t2.getCatalog());
		// The first difference found decides the order, so tables in the same catalog and schema
		// are ordered by name alone.
		if (cmp != 0) return(cmp);
		
		// compare schema
		cmp = compareStrings(t1.getSchema(), t2.getSchema());
		if (cmp != 0) return(cmp);
		
		// compare name
		cmp = compareStrings(t1.getName(), t2.getName());
		return(cmp);
	}
	
	protected String getTableName(TableInfo table)
	{
		return(table.getName());
	}

	protected String getSortValue(TableInfo ti, String si)
	{
		// Field names match here without regard to case. Any unknown field sorts by table name.
		if (StringUtil.equalsIgnoreCase("CatalogName", si))
		{
			return(ti.getCatalog());
		}
		else if (StringUtil.equalsIgnoreCase("SchemaName", si))
		{
			return(ti.getSchema());
		}
		else if (StringUtil.equalsIgnoreCase("TableName", si))
		{
			return(ti.getName());
		}
		else if (StringUtil.equalsIgnoreCase("InternalTableName", si))
		{
			return(ti.getProperty("InternalTableName"));
		}
		else if (StringUtil.equalsIgnoreCase("TableType", si))
		{
			return(ti.getType());
		}
		else
		{
			return(ti.getName());		
		}		
	}

	protected boolean matchesFilter(TableInfo table, int filter,
		String column, String sortField)
	{
		// Filter 1001 ignores column and sortField and tests only whether the table is hidden.
		if (filter == 1001)
			return(!table.isHidden());
			
		// This is a case-sensitive match on "TableName", unlike the case-insensitive match in
		// getSortValue.
		if (sortField != null && sortField.equals("TableName"))
		{
			// if matching on table name, try the internal name first,
			// then the original name
			String iName = table.getProperty("InternalTableName");
			// The internal name is tried only when it is non-empty. If it does not match, the
			// table's own name is still tried.
			if (iName != null && iName.length() > 0)
			{
				if (super.matchesFilter(table, filter, column, 
						"InternalTableName"))
				{
					return(true);
				}
			}
		}
		
		return(super.matchesFilter(table, filter, column, sortField));
	}


	

}
