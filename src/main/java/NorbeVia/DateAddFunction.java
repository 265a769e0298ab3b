package NorbeVia;

class DateAddFunction extends BaseFunction {
  private static final String[] DATE_UNITS = {"year", "month", "week", "day"};

  public DateAddFunction() {
    setName("DATEADD");
  }

  @Override
  public Expr translate(FunctionContext paramFunctionContext) throws Exception {
    if (canRewrite(paramFunctionContext)) {
      ExprList<Expr> localExprList = ((FunctionCall)paramFunctionContext).getArguments();
      if (localExprList.size() == 3) {
        int i = 0;
        String str = ((Identifier)localExprList.get(0)).getName();
        if ((StringUtil.equalsIgnoreCase(str, "weekday")) || (StringUtil.equalsIgnoreCase(str, "dayofyear"))) {
          str = DATE_UNITS[3];
        }
        else if (StringUtil.equalsIgnoreCase(str, "quarter")) {
          str = DATE_UNITS[1];
          i = 1;
        }
        if (StringUtil.equalsIgnoreCase("second", str)) {
          return secondsAdd(paramFunctionContext, localExprList);
        }
        if (StringUtil.equalsIgnoreCase("hour", str)) {
          return hoursAdd(paramFunctionContext, localExprList);
        }
        if (StringUtil.equalsIgnoreCase("minute", str)) {
          return minutesAdd(paramFunctionContext, localExprList);
        }
        if (StringUtil.equalsIgnoreCase("millisecond", str)) {
          return millisecondsAdd(paramFunctionContext, localExprList);
        }

        if (StringUtil.contains(DATE_UNITS, str, true)) {
          ExprList<Expr> localExprList2 = new ExprList();
          localExprList2.add(castDateLiteral((Expr)localExprList.get(2)));
          Expr localExpr2 = (Expr)localExprList.get(1);
          int m = 1;
          if (localExpr2.hasToken()) {
            int k = localExpr2.getToken().asInt(0);
            if (i != 0) {
              k *= 3;
            }
            m = k > 0 ? 1 : 0;
            String str2 = StringUtil.valueOf(Math.abs(k));
            localExpr2 = new Literal(DataType.NUMBER, str2);
          } else if (i != 0) {
            localExpr2 = new BinaryOp(Operator.MULTIPLY, castTruncToInt(localExpr2), new Literal(DataType.NUMBER, "3"));
          }
          localExprList2.add(new IntervalExpr(m != 0, castTruncToInt(localExpr2), new IntervalSpec(parseDateUnit(str), new Token[0]), null));

          if (paramFunctionContext.hasAlias()) {
            return new FunctionCall("DATE_ADD", paramFunctionContext.getAlias(), localExprList2);
          }
          return new FunctionCall("DATE_ADD", localExprList2);
        }
      }
    }
    return super.translate(paramFunctionContext);
  }

  private Expr secondsAdd(FunctionContext paramFunctionContext, ExprList<Expr> paramExprList)
  {
    return buildAddCall("SECONDS_ADD", paramFunctionContext, paramExprList);
  }

  private Expr hoursAdd(FunctionContext paramFunctionContext, ExprList<Expr> paramExprList) {
    return buildAddCall("HOURS_ADD", paramFunctionContext, paramExprList);
  }

  private Expr minutesAdd(FunctionContext paramFunctionContext, ExprList<Expr> paramExprList) {
    return buildAddCall("MINUTES_ADD", paramFunctionContext, paramExprList);
  }

  private Expr millisecondsAdd(FunctionContext paramFunctionContext, ExprList<Expr> paramExprList) {
    return buildAddCall("MILLISECONDS_ADD", paramFunctionContext, paramExprList);
  }

  private Expr buildAddCall(String paramString, FunctionContext paramFunctionContext, ExprList<Expr> paramExprList)
  {
    ExprList<Expr> localExprList = new ExprList();
    localExprList.add(paramExprList.get(2));
    localExprList.add(castTruncToInt(paramExprList.get(1)));
    if (paramFunctionContext.hasAlias()) {
      return new FunctionCall(paramString, paramFunctionContext.getAlias(), localExprList);
    }
    return new FunctionCall(paramString, localExprList);
  }

  private Expr castTruncToInt(Expr paramExpr) {
    if ((paramExpr instanceof FunctionCall)) {
      FunctionCall localFunctionCall = (FunctionCall)paramExpr;
      if (StringUtil.equalsIgnoreCase(localFunctionCall.getName(), "TRUNC")) {
        ExprList localExprList = new ExprList();
        localExprList.add(paramExpr);
        localExprList.add(new Literal(DataType.STRING, "INT"));
        return new FunctionCall("CAST", localExprList);
      }
    }
    return paramExpr;
  }

  private Expr castDateLiteral(Expr paramExpr) {
    if ((paramExpr instanceof Literal)) {
      Literal localLiteral = (Literal)paramExpr;
      if (localLiteral.hasToken()) {
        Token localToken = localLiteral.getToken();
        ExprList localExprList = new ExprList();
        localExprList.add(new Literal(DataType.STRING, localToken.asString("")));
        if (localToken.getTypeCode() == 91)
          localExprList.add(new Literal(DataType.STRING, "DATE"));
        else {
          localExprList.add(new Literal(DataType.STRING, "TIMESTAMP"));
        }
        return new FunctionCall("CAST", localExprList);
      }
    }
    return paramExpr;
  }

  // translate() only passes units contained in DATE_UNITS, so the first four checks always match.
  private DateUnit parseDateUnit(String paramString) throws QueryException
  {
    if (StringUtil.equalsIgnoreCase(paramString, DATE_UNITS[0])) {
      return DateUnit.YEAR;
    }
    if (StringUtil.equalsIgnoreCase(paramString, DATE_UNITS[1])) {
      return DateUnit.MONTH;
    }
    if (StringUtil.equalsIgnoreCase(paramString, DATE_UNITS[2])) {
      return DateUnit.WEEK;
    }
    if (StringUtil.equalsIgnoreCase(paramString, DATE_UNITS[3])) {
      return DateUnit.DAY;
    }
    if (StringUtil.equalsIgnoreCase(paramString, DATE_UNITS[4])) {
      return DateUnit.HOUR;
    }
    if (StringUtil.equalsIgnoreCase(paramString, DATE_UNITS[5])) {
      return DateUnit.MINUTE;
    }
    if (StringUtil.equalsIgnoreCase(paramString, DATE_UNITS[6])) {
      return DateUnit.SECOND;
    }
    if (StringUtil.equalsIgnoreCase(paramString, DATE_UNITS[7])) {
      return DateUnit.MILLISECOND;
    }
    throw ErrorFactory.wrap(new UnsupportedException("Unsupported date unit"));
  }
}
