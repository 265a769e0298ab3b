/*
 * Expression node that refers to a table. It can be built from a function context, from a plain
 * table name, or by copying another expression. merge takes the index, alias and table from
 * another expression. appendName writes the name as [display].[alias], with each part escaped.
 */
package NorbeVia;

public class TableRef 
	extends BaseExpression
{
	public TableRef(FunctionContext fcont, 
		Node scope, TableDef table)
	{
		// The context is passed as the source, its column name as the name and its alias as the
		// internal value. The display value starts as null.
		this(fcont, fcont.getExpression(), fcont.getColumnName(),
			table, fcont.getAlias(), null, scope);
				
		FieldInfo info = fcont.getResultInfo();
		// When the result info carries a column, that column's name replaces the alias.
		if (info != null)
		{
			Column col = info.getColumn();
			if (col != null)
				setAlias(col.getName());
		}
	}
	
	TableRef(String table, TableDef tabledef)
	{
		// The table string serves as both the name and the internal value.
		this(null, null, table, tabledef, table, null, null);
	}
	
	protected TableRef(Expression tref)
		throws Exception
	{
		this(tref.getSource(), tref.getExpr(), 
			tref.getAlias(), tref.getTable(), 
			tref.getTableName(), tref.getDisplayName(),
			tref.getOwner());
		// The seven-argument constructor does not take the field index, end index or resolved
		// flag, so they are copied here.
		setFieldIndex(tref.getFieldIndex());
		setEndIndex(tref.getEndIndex());
		setResolved(tref.isResolved());
	}
	
	protected TableRef(Expr source, Expr context, String name,
		TableDef table, String internal, String display, Node scope)
	{
		super(source, context, name, table, internal, display, scope);
	}

	// =========================================================================
	// EXPRESSION IMPL
	// =========================================================================

	@Override
	public void merge(Expression expr)
		throws Exception
	{
		// An empty expression leaves this reference unchanged.
		if (expr.isEmpty()) return;
		if (getIndex() == expr.getIndex())
		{
			// Runs on this reference's current alias and table before they are overwritten below.
			ExprHelper.copy(getAlias(), getTable());		
		}
		
		setIndex(expr.getIndex());
		setAlias(expr.getAlias());
		setTable(expr.getTable());
	}

	// =========================================================================
	// BASEEXPRESSION IMPL
	// =========================================================================

	@Override
	protected BaseExpression copy()
		throws Exception
	{
		// Uses the copy constructor, so indexes and the resolved flag carry over.
		return(new TableRef(this));
	}

	// =========================================================================
	// PUBLIC METHODS
	// =========================================================================

	@Override
	public String toString()
	{
		return "<" + getAlias() + ":" + getTable() + ":" + getDisplayName() + ">";
	}

	@Override
	public StringBuilder appendName(StringBuilder buf)
		throws Exception
	{
		// The display prefix is written only when it is non-empty. For example, display "dbo" with
		// alias "t" gives [dbo].[t], and an empty display gives [t].
		if (!ObjectUtil.isEmpty(getDisplayName()))
		{
			buf = appendBracketed(buf, getDisplayName());		
			buf.append(".");
		}
		buf = appendBracketed(buf, getAlias());
		return(buf);
	}

	@Override
	public void finish()
		throws Exception
	{
		// do nothing
	}

	// =========================================================================
	// SUPPORT METHODS
	// =========================================================================

	public static StringBuilder appendBracketed(StringBuilder buf, String name)
	{
		// The name is escaped for the bracket pair before it is wrapped in brackets.
		String temp = EscapeUtil.escape(name, "[", "]");
		buf.append("[").append(temp).append("]");
		return(buf);
	}

}
