/*
 * Rewrites a three-argument DATEADD(unit, amount, date) call into other function forms. Second,
 * hour, minute and millisecond units become a *_ADD(date, amount) call. Year, month, week and day
 * become DATE_ADD(date, interval), with weekday and dayofyear treated as day and quarter as three
 * months. Date literals are cast to DATE or TIMESTAMP, TRUNC amounts are cast to INT, and the
 * call's alias is carried over. Calls that cannot be rewritten, have another argument count or
 * name another unit fall back to the base translation.
 */
package NorbeVia;

import java.sql.Types;

class DateAddFunction extends BaseFunction {
  /**
   * translate() relies on month being at index 1 and day at index 3.
   */
  private static final String[] DATE_UNITS = {"year", "month", "week", "day"};

  public DateAddFunction() {
    setName("DATEADD");
  }

  @Override
  public Expr translate(FunctionContext context) throws Exception {
    if (canRewrite(context)) {
      ExprList<Expr> arguments = ((FunctionCall)context).getArguments();
      if (arguments.size() == 3) {
        int i = 0;
        // The unit argument is read as an Identifier; i records whether a quarter must be scaled
        // to months.
        String str = ((Identifier)arguments.get(0)).getName();
        if ((StringUtil.equalsIgnoreCase(str, "weekday")) || (StringUtil.equalsIgnoreCase(str, "dayofyear"))) {
          str = DATE_UNITS[3];
        }
        else if (StringUtil.equalsIgnoreCase(str, "quarter")) {
          str = DATE_UNITS[1];
          i = 1;
        }
        // Sub-day units are checked after the aliasing above, and they match regardless of case.
        if (StringUtil.equalsIgnoreCase("second", str)) {
          return secondsAdd(context, arguments);
        }
        if (StringUtil.equalsIgnoreCase("hour", str)) {
          return hoursAdd(context, arguments);
        }
        if (StringUtil.equalsIgnoreCase("minute", str)) {
          return minutesAdd(context, arguments);
        }
        if (StringUtil.equalsIgnoreCase("millisecond", str)) {
          return millisecondsAdd(context, arguments);
        }

        if (StringUtil.contains(DATE_UNITS, str, true)) {
          ExprList<Expr> dateAddArguments = new ExprList();
          dateAddArguments.add(castDateLiteral(arguments.get(2)));
          Expr amount = arguments.get(1);
          int m = 1;
          // A constant amount is folded: it is read as an int (0 when unreadable), tripled for
          // quarters, and split into a direction flag and its absolute value. For DATEADD(quarter,
          // -2, d) this gives k = -6, m = 0 and the literal 6; an amount of 0 also gives m = 0.
          if (amount.hasToken()) {
            int k = amount.getToken().asInt(0);
            if (i != 0) {
              k *= 3;
            }
            m = k > 0 ? 1 : 0;
            String str2 = StringUtil.valueOf(Math.abs(k));
            amount = new Literal(DataType.NUMBER, str2);
          } else if (i != 0) {
            amount = new BinaryOp(Operator.MULTIPLY, castTruncToInt(amount), new Literal(DataType.NUMBER, "3"));
          }
          // m stays 1 for non-constant amounts, so only a folded constant can set this flag to
          // false.
          dateAddArguments.add(new IntervalExpr(m != 0, castTruncToInt(amount), new IntervalSpec(parseDateUnit(str), new Token[0]), null));

          if (context.hasAlias()) {
            return new FunctionCall("DATE_ADD", context.getAlias(), dateAddArguments);
          }
          return new FunctionCall("DATE_ADD", dateAddArguments);
        }
      }
    }
    return super.translate(context);
  }

  private Expr secondsAdd(FunctionContext context, ExprList<Expr> arguments)
  {
    return buildAddCall("SECONDS_ADD", context, arguments);
  }

  private Expr hoursAdd(FunctionContext context, ExprList<Expr> arguments) {
    return buildAddCall("HOURS_ADD", context, arguments);
  }

  private Expr minutesAdd(FunctionContext context, ExprList<Expr> arguments) {
    return buildAddCall("MINUTES_ADD", context, arguments);
  }

  private Expr millisecondsAdd(FunctionContext context, ExprList<Expr> arguments) {
    return buildAddCall("MILLISECONDS_ADD", context, arguments);
  }

  private Expr buildAddCall(String functionName, FunctionContext context, ExprList<Expr> arguments)
  {
    // Swaps the order: the date goes first and the amount second, with a TRUNC amount cast to INT.
    ExprList<Expr> callArguments = new ExprList();
    callArguments.add(arguments.get(2));
    callArguments.add(castTruncToInt(arguments.get(1)));
    if (context.hasAlias()) {
      return new FunctionCall(functionName, context.getAlias(), callArguments);
    }
    return new FunctionCall(functionName, callArguments);
  }

  private Expr castTruncToInt(Expr expr) {
    // Only a TRUNC call is wrapped, as CAST(expr, 'INT'); any other expression is returned
    // unchanged.
    if ((expr instanceof FunctionCall)) {
      FunctionCall call = (FunctionCall)expr;
      if (StringUtil.equalsIgnoreCase(call.getName(), "TRUNC")) {
        ExprList castArguments = new ExprList();
        castArguments.add(expr);
        castArguments.add(new Literal(DataType.STRING, "INT"));
        return new FunctionCall("CAST", castArguments);
      }
    }
    return expr;
  }

  private Expr castDateLiteral(Expr expr) {
    // Only a literal with a token is rewritten: to CAST(text, 'DATE') for a SQL DATE token, and to
    // CAST(text, 'TIMESTAMP') for any other type. A token with no string form gives empty text.
    if ((expr instanceof Literal)) {
      Literal literal = (Literal)expr;
      if (literal.hasToken()) {
        Token token = literal.getToken();
        ExprList castArguments = new ExprList();
        castArguments.add(new Literal(DataType.STRING, token.asString("")));
        if (token.getTypeCode() == Types.DATE)
          castArguments.add(new Literal(DataType.STRING, "DATE"));
        else {
          castArguments.add(new Literal(DataType.STRING, "TIMESTAMP"));
        }
        return new FunctionCall("CAST", castArguments);
      }
    }
    return expr;
  }

  // translate() only passes units contained in DATE_UNITS, so the first four checks always match.
  private DateUnit parseDateUnit(String unitName) throws QueryException
  {
    if (StringUtil.equalsIgnoreCase(unitName, DATE_UNITS[0])) {
      return DateUnit.YEAR;
    }
    if (StringUtil.equalsIgnoreCase(unitName, DATE_UNITS[1])) {
      return DateUnit.MONTH;
    }
    if (StringUtil.equalsIgnoreCase(unitName, DATE_UNITS[2])) {
      return DateUnit.WEEK;
    }
    if (StringUtil.equalsIgnoreCase(unitName, DATE_UNITS[3])) {
      return DateUnit.DAY;
    }
    if (StringUtil.equalsIgnoreCase(unitName, DATE_UNITS[4])) {
      return DateUnit.HOUR;
    }
    if (StringUtil.equalsIgnoreCase(unitName, DATE_UNITS[5])) {
      return DateUnit.MINUTE;
    }
    if (StringUtil.equalsIgnoreCase(unitName, DATE_UNITS[6])) {
      return DateUnit.SECOND;
    }
    if (StringUtil.equalsIgnoreCase(unitName, DATE_UNITS[7])) {
      return DateUnit.MILLISECOND;
    }
    throw ErrorFactory.wrap(new UnsupportedException("Unsupported date unit"));
  }
}
