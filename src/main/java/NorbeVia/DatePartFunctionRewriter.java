package NorbeVia;

/**
 * Rewrites DATEPART calls that have two or three arguments. A unit in KEYWORDS becomes DATE_PART
 * with the unit passed as a string literal. The units week, weekday and dayofyear become
 * one-argument calls on the date alone. Any other unit or argument count goes to the base rewrite,
 * and an alias on the call is kept in each rewritten form.
 */
class DatePartFunctionRewriter
	extends BaseFunction
{
	private static String [] KEYWORDS =
	{
		"year",
		"quarter",
		"month",
		"day",
		"hour",
		"minute",
		"second",
		"millisecond",
		"epoch",
	};
	
	public DatePartFunctionRewriter()
	{
		setName("DATEPART");
	}
	
	@Override
	public Expr rewrite(FunctionContext context)
		throws Exception
	{
		if(canRewrite(context))
		{
			// The cast relies on canRewrite having accepted the context.
			ExprList list = ((FunctionCall)context).getArguments();
			
			if (list.size() == 3 || list.size() == 2)
			{	
    			// The first argument must be an Identifier; any other node, such as a quoted
    			// string, makes this cast throw ClassCastException.
    			String fmt = ((Identifier) list.get(0)).getName();
    			if(StringUtil.contains(KEYWORDS, fmt, true))
    			{
    				// The list is changed in place. For example, DATEPART(month, d) becomes
    				// DATE_PART('month', d), keeping the unit's original case.
    				list.set(0, new Literal(new Token(DataType.STRING, fmt)));
    			
    				if(context.hasAlias())
    					return(new FunctionCall("DATE_PART", context.getAlias(), list));
    				else
    					return(new FunctionCall("DATE_PART", list));
    			}
    			else if(StringUtil.equalsIgnoreCase(fmt, "week"))
    			{
    				// Only the date at index 1 is carried over, so a third argument is dropped.
    				// For example, DATEPART(week, d) becomes WEEKOFYEAR(d).
    				ExprList outList = new ExprList();
    				outList.add(list.get(1));
    				
    				if(context.hasAlias())
    					return(new FunctionCall("WEEKOFYEAR", context.getAlias(), outList));
    				else
    					return(new FunctionCall("WEEKOFYEAR", outList));
    			}
    			else if(StringUtil.equalsIgnoreCase(fmt, "weekday"))
    			{
    				ExprList outList = new ExprList();
    				outList.add(list.get(1));
    				
    				if(context.hasAlias())
    					return(new FunctionCall("DAYOFWEEK", context.getAlias(), outList));
    				else
    					return(new FunctionCall("DAYOFWEEK", outList));
    			}
    			else if(StringUtil.equalsIgnoreCase(fmt, "dayofyear"))
    			{
    				ExprList outList = new ExprList();
    				outList.add(list.get(1));
    				
    				if(context.hasAlias())
    					return(new FunctionCall("DAYOFYEAR", context.getAlias(), outList));
    				else
    					return(new FunctionCall("DAYOFYEAR", outList));
    			}
			}
		}

		return(super.rewrite(context));
	}	
}
