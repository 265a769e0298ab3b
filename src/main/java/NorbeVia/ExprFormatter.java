package NorbeVia;

import java.util.List;

/**
 * Prints expressions as SQL of a dialect, names in the dialect's identifier quotes.
 */
public class ExprFormatter {
	final BaseDialect dialect;
	private IdentifierQuote quote;

	private ExprFormatter(BaseDialect dialect) {
		this.dialect = dialect;
		this.quote = dialect.getIdentifierQuote();
	}

	public static ExprFormatter of(BaseDialect dialect) {
		return new ExprFormatter(dialect);
	}

	public void setIdentifierQuote(IdentifierQuote quote) {
		this.quote = quote;
	}

	public String format(Expr e) throws Exception {
		return dialect.toSql(e);
	}

	public String formatList(List<? extends Expr> list) throws Exception {
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < list.size(); i++)
			s.append(i > 0 ? ", " : "").append(format(list.get(i)));
		return s.toString();
	}

	/** A name in quotes; each part of a dotted name is quoted on its own, * is left as it is. */
	String quote(String name) {
		StringBuilder s = new StringBuilder();
		for (String part : name.split("\\.", -1))
			s.append(s.length() > 0 ? "." : "").append(part.equals("*") ? part : quote.quote(Identifiers.escape(part, quote)));
		return s.toString();
	}
}
