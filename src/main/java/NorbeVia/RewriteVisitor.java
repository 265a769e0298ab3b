package NorbeVia;

import java.util.List;

/**
 * Applies rules to every expression of a statement, in order.
 */
public class RewriteVisitor {
	private final List<RewriteRule> rules;

	public RewriteVisitor(List rules) {
		this.rules = rules;
	}

	public void apply(SqlStatement statement) throws Exception {
		for (RewriteRule rule : rules)
			statement.getBody().map(rule);
	}
}
