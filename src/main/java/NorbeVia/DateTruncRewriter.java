package NorbeVia;

/**
 * Rewrites DATE_TRUNC2 function calls into DATE_TRUNC or TRUNC function calls.
 */
class DateTruncRewriter extends BaseFunction {
  private static String[] units = {"millennium", "century", "decade", "year", "month", "day",
    "hour", "minute", "second", "milliseconds", "microseconds"};

  public DateTruncRewriter() {
    super();
    setName("DATE_TRUNC2");
  }

  @Override
  public Expr rewriteFunction(FunctionContext f) throws Exception {
    if (!canRewrite(f))
      return super.rewriteFunction(f);

    ExprList args = ((FunctionCall) f).getArguments();
    // Any argument count other than two or three is left to the base rewrite.
    if (args.size() != 3 && args.size() != 2)
      return super.rewriteFunction(f);

    final String unit = extractUnitText((Expr) args.get(0));
    // Units are matched case-insensitively. The unit is re-emitted as a string literal, so an
    // identifier unit becomes quoted text.
    if (StringUtil.contains(units, unit, true)) {
      // Passing supported date_trunc unit, just call the normal function.
      args.set(0, new Literal(new Token(DataType.STRING, unit)));
      if (f.hasAlias())
        return new FunctionCall("DATE_TRUNC", f.getAlias(), args);
      return new FunctionCall("DATE_TRUNC", args);
    } else if (StringUtil.equalsIgnoreCase(unit, "weekday") || StringUtil.equalsIgnoreCase(unit, "dayofyear")) {
      // 'weekday' and 'dayofyear' are converted into date_trunc('day', ...)
      ExprList newArgs = new ExprList();
      // Only the value argument is carried over, so a third argument is not passed on here.
      newArgs.add(new Literal(new Token(DataType.STRING, "day")));
      newArgs.add(args.get(1));
      if (f.hasAlias())
        return new FunctionCall("DATE_TRUNC", f.getAlias(), newArgs);
      return new FunctionCall("DATE_TRUNC", newArgs);
    } else if (StringUtil.equalsIgnoreCase(unit, "quarter")) {
      // Translate 'quarter' into TRUNC($1, 'Q').
      ExprList newArgs = new ExprList();
      // TRUNC takes the value first and the format second, the reverse of DATE_TRUNC.
      newArgs.add(args.get(1));
      newArgs.add(new Literal(new Token(DataType.STRING, "Q")));
      if (f.hasAlias())
        return new FunctionCall("TRUNC", f.getAlias(), newArgs);
      return new FunctionCall("TRUNC", newArgs);
    } else if (StringUtil.equalsIgnoreCase(unit, "week")) {
      // 'week' is translated into TRUNC($1, 'DAY').
      return truncToDay(f, args);
    } else {
      // An unrecognised unit, including the empty text from a non-literal expression, falls back
      // to the base rewrite.
      return super.rewriteFunction(f);
    }
  }

  /**
   * Return the unit String from the first expression in DATE_TRUNC.
   * It could be an Identifier or another expression.
   */
  private String extractUnitText(Expr expr) {
    // A bare unit such as month arrives as an Identifier and is taken by its name. Anything else
    // is taken by its value as text.
    if (expr instanceof Identifier)
      return ((Identifier) expr).getName();
    else
      return expr.getValue().asString("");
  }

  private Expr truncToDay(FunctionContext f, ExprList<Expr> args) {
    ExprList newArgs = new ExprList();
    newArgs.add(args.get(1));
    newArgs.add(new Literal(DataType.STRING, "DAY"));
    if (f.hasAlias())
      return new FunctionCall("TRUNC", f.getAlias(), newArgs);
    return new FunctionCall("TRUNC", newArgs);
  }
}
