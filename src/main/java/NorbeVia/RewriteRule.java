package NorbeVia;

/**
 * Gives the expression that takes the place of another in a statement.
 */
public interface RewriteRule {
	Expr apply(Expr expr) throws Exception;
}
