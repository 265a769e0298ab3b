package NorbeVia;

/**
 * A column named with the table (or alias) it belongs to.
 */
public class ColumnRef extends Identifier {
	private final String qualifier;

	public ColumnRef(String qualifier, String name) {
		super(name);
		this.qualifier = qualifier;
	}

	public String getQualifier() {
		return qualifier;
	}

	@Override
	public String toSql(ExprFormatter f) {
		return f.quote(qualifier) + "." + super.toSql(f);
	}
}
