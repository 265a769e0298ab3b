/*
 * Rewrites a DATEDIFF(unit, start, end) call into an expression the target server accepts. For
 * day, weekday and dayofyear it drops the unit and swaps the two dates. For year, month, hour,
 * minute and second it builds arithmetic from DATE_PART or UNIX_TIMESTAMP calls and wraps the
 * result in CAST(... AS BIGINT). An alias on the original call moves to the outermost call
 * returned. Calls that fail canRewrite, or that lack three arguments, go to the base class.
 */
package NorbeVia;

/*************************************************
 *	The function DATEDIFF() only supported the date unit 'day','weekday','dayofyear' in impala server
 *  After transforming:
 *  	DATEDIFF('second', timestamp1, timestamp2) -> CAST(UNIX_TIMESTAMP(timestamp2) -  UNIX_TIMESTAMP(timestamp1) as bigint)
 *  	DATEDIFF('minute', timestamp1, timestamp2) -> CAST((UNIX_TIMESTAMP(timestamp2) -  UNIX_TIMESTAMP(timestamp1)) / 60 as bigint)
 *		DATEDIFF('hour', timestamp1, timestamp2) -> CAST((UNIX_TIMESTAMP(timestamp2) -  UNIX_TIMESTAMP(timestamp1)) / 3600  as bigint)
 *		DATEDIFF('month', timestamp1, timestamp2) -> CAST((YEAR(timestamp2) - YEAR(timestamp1)) * 12 + MONTH(timestamp2) - MONTH(timestamp1)  as bigint)
 *		DATEDIFF('year', timestamp1, timestamp2) -> CAST(YEAR(timestamp2) - YEAR(timestamp1)  as bigint)
 *		
 */
class DateDiffFunction extends BaseFunction {

	/**
	 * Error text for any unit outside the eight units handled in rewrite.
	 */
	private static String unsupportedUnitMessage = "The function DATEDIFF() only supported the date unit 'day','weekday','dayofyear' in impala server";
	
	public DateDiffFunction() {
		setName("DATEDIFF");
	}

	@Override
	public Expr rewrite(FunctionContext fc) throws Exception {
		
		// Only a call that passes canRewrite and has exactly three arguments is transformed;
		// anything else falls through to super.rewrite at the end.
		if(canRewrite(fc)) {
			ExprList<Expr> params = ((FunctionCall)fc).getArguments();
			
			if(params.size() == 3) {
				
				// The unit must arrive as an Identifier node. It is compared case-insensitively,
				// so DAY and day take the same branch.
				String sDate = ((Identifier)params.get(0)).getName();
				Expr temp = null;
				
				// All three units produce the same output: the unit is dropped and the end date
				// goes first, so DATEDIFF(day, a, b) becomes DATEDIFF(b, a). It is returned
				// directly, without the BIGINT cast.
				if (StringUtil.equalsIgnoreCase(sDate, "weekday")
					|| StringUtil.equalsIgnoreCase(sDate, "dayofyear")
					|| StringUtil.equalsIgnoreCase(sDate, "day")
				) {
					ExprList<Expr> newParams = new ExprList<>();
					newParams.add(params.get(2));
					newParams.add(params.get(1));
					if(fc.hasAlias()) {
						return new FunctionCall("DATEDIFF", fc.getAlias(), newParams);
					} else {
						return new FunctionCall("DATEDIFF", newParams);
					}
				} else if(StringUtil.equalsIgnoreCase("year", sDate)) {
					ExprList<Expr> newParams = new ExprList<>();
					newParams.add(new Literal(new Token(DataType.STRING, "year")));
					newParams.add(params.get(2));
					Expr value1 = new FunctionCall("DATE_PART", newParams);
					
					newParams = new ExprList<>();
					newParams.add(new Literal(new Token(DataType.STRING, "year")));
					newParams.add(params.get(1));
					Expr value2 = new FunctionCall("DATE_PART", newParams);
					
					temp = new BinaryOp(Operator.MINUS, value1, value2);
				} else if(StringUtil.equalsIgnoreCase("month", sDate)) {
					ExprList<Expr> newParams = new ExprList<>();
					newParams.add(new Literal(new Token(DataType.STRING, "year")));
					newParams.add(params.get(2));
					Expr value1 = new FunctionCall("DATE_PART", newParams);
					
					newParams = new ExprList<>();
					newParams.add(new Literal(new Token(DataType.STRING, "year")));
					newParams.add(params.get(1));
					Expr value2 = new FunctionCall("DATE_PART", newParams);
					
					Expr tempVal = new BinaryOp(Operator.MINUS, value1, value2);
					
					tempVal = new BinaryOp(Operator.MULTIPLY, tempVal, new Literal(DataType.NUMBER, "12"));
					
					newParams = new ExprList<>();
					newParams.add(new Literal(new Token(DataType.STRING, "month")));
					newParams.add(params.get(2));
					value1 = new FunctionCall("DATE_PART", newParams);
					
					newParams = new ExprList<>();
					newParams.add(new Literal(new Token(DataType.STRING, "month")));
					newParams.add(params.get(1));
					value2 = new FunctionCall("DATE_PART", newParams);
					
					Expr monthSub = new BinaryOp(Operator.MINUS, value1, value2);
					
					temp = new BinaryOp(Operator.PLUS, tempVal, monthSub);

				} else if(StringUtil.equalsIgnoreCase("hour", sDate)) {
					
					// The difference between the two UNIX_TIMESTAMP values is divided by 3600, and
					// the CAST below turns the quotient into the result; 7300 seconds gives
					// CAST(7300 / 3600 AS BIGINT).
					ExprList<Expr> newParams = new ExprList<>();
					newParams.add(params.get(2));
					Expr value1 = new FunctionCall("UNIX_TIMESTAMP", newParams);
					
					newParams = new ExprList<>();
					newParams.add(params.get(1));
					Expr value2 = new FunctionCall("UNIX_TIMESTAMP", newParams);
					Expr sub = new BinaryOp(Operator.MINUS, value1, value2);
					
					temp = new BinaryOp(Operator.DIVIDE, sub, new Literal(new Token(DataType.NUMBER, "3600")));
				} else if(StringUtil.equalsIgnoreCase("minute", sDate)) {
					// Same shape as the hour branch, with 60 as the divisor.
					ExprList<Expr> newParams = new ExprList<>();
					newParams.add(params.get(2));
					Expr value1 = new FunctionCall("UNIX_TIMESTAMP", newParams);
					
					newParams = new ExprList<>();
					newParams.add(params.get(1));
					Expr value2 = new FunctionCall("UNIX_TIMESTAMP", newParams);
					Expr sub = new BinaryOp(Operator.MINUS, value1, value2);
					
					temp = new BinaryOp(Operator.DIVIDE, sub, new Literal(new Token(DataType.NUMBER, "60")));
				} else if (StringUtil.equalsIgnoreCase("second", sDate)) {

					// No divisor here; secondsBetween yields the plain difference in seconds.
					temp = secondsBetween(params);
				} else {
					throw ErrorFactory.wrap(new UnsupportedException(unsupportedUnitMessage));
				}
				
				// Every non-day branch ends here: temp becomes the first argument of CAST, and the
				// target type is passed as the string literal BIGINT.
				ExprList<Expr> params2 = new ExprList<>();
				params2.add(temp);
				params2.add(new Literal(new Token(DataType.STRING, "BIGINT")));
				if(fc.hasAlias()) {
					return new FunctionCall("CAST", fc.getAlias(), params2);
				} else {
					return new FunctionCall("CAST", params2);
				}
			}
		}
		
		return super.rewrite(fc);
	}

	/**
	 * Adds the same constant to both UNIX_TIMESTAMP values before subtracting, so it cancels. With
	 * timestamps 1000 and 1090 the result is (1090 + k) - (1000 + k) = 90.
	 */
	private Expr secondsBetween(ExprList<Expr> params) {
		Literal deltaJs = new Literal(DataType.NUMBER, ""+2208988800L);
		Expr endEpoch = add( unixTimestamp(params.get(2)), deltaJs); 
		Expr startEpoch = add( unixTimestamp(params.get(1)), deltaJs); 
		return new BinaryOp(Operator.MINUS, endEpoch, startEpoch);
	}

	/**
	 * Wraps one expression in a one-argument UNIX_TIMESTAMP call.
	 */
	private Expr unixTimestamp(Expr param) {
		ExprList<Expr> newParams = new ExprList<>();
		newParams.add(param);
		return new FunctionCall("UNIX_TIMESTAMP", newParams);
	}

	private Expr add(Expr ex1, Expr deltaJs) {
		return new BinaryOp(Operator.PLUS, ex1, deltaJs);
	}
}
