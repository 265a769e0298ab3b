package NorbeVia;

/**
 * An expression that can stand in a select list, with the alias it is given there.
 */
public abstract class FunctionContext extends Expr {
	private String alias;

	public boolean hasAlias() {
		return alias != null;
	}

	public String getAlias() {
		return alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}
}
