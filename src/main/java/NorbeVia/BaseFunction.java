package NorbeVia;

/**
 * Rewrites calls of one named function for Impala. The registry calls rewrite, which hands on to
 * translate and then rewriteFunction; a rewriter overrides one of them and gives back the call
 * unchanged where it does not apply.
 */
abstract class BaseFunction {
	private String name;

	protected void setName(String name) {
		this.name = name;
	}

	/** True for a call of this rewriter's function. */
	public boolean canRewrite(FunctionContext fc) {
		return fc instanceof FunctionCall && StringUtil.equalsIgnoreCase(((FunctionCall) fc).getName(), name);
	}

	public Expr rewrite(FunctionContext fc) throws Exception {
		return translate(fc);
	}

	public Expr translate(FunctionContext fc) throws Exception {
		return rewriteFunction(fc);
	}

	public Expr rewriteFunction(FunctionContext fc) throws Exception {
		return fc;
	}
}
