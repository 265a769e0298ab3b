package NorbeVia;

/**
 * Rewrites calls of functions to other names, its table holding pairs of old and new names.
 */
abstract class RenameRewriter extends BaseFunction {
	private final String[] table;

	protected RenameRewriter(String... table) {
		this.table = table;
	}

	@Override
	public Expr rewrite(FunctionContext fc) throws Exception {
		for (int i = 0; i < table.length; i += 2) {
			setName(table[i]);
			if (canRewrite(fc))
				return new FunctionCall(table[i + 1], fc.getAlias(), arguments(((FunctionCall) fc).getArguments()));
		}
		return super.rewrite(fc);
	}

	protected ExprList arguments(ExprList<Expr> arguments) {
		return arguments;
	}
}
