package NorbeVia;

/**
 * Rewrites what servers older than 4.5.0 lack: a CAST with FORMAT loses its FORMAT and becomes
 * CAST(x AS type(length,scale)).
 */
public class UnsupportedFeatureRule implements RewriteRule {
	@Override
	public Expr apply(Expr expr) {
		if (!(expr instanceof FunctionCall))
			return expr;
		FunctionCall f = (FunctionCall) expr;
		ExprList<Expr> args = f.getArguments();
		if (!StringUtil.equalsIgnoreCase(f.getName(), "CAST") || args.size() != 5)
			return expr;
		ExprList<Expr> cast = new ExprList<Expr>();
		cast.add(args.get(0));
		cast.add(new Literal(DataType.STRING, DialectHelper.formatDataType(args.get(1).getValue().asString(""),
				args.get(2).getValue().asString(null), args.get(3).getValue().asString(null))));
		return new FunctionCall("CAST", f.getAlias(), cast);
	}
}
