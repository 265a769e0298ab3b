package NorbeVia;

/**
 * Where an expression is evaluated; handed in by the query engine.
 */
public interface ExprContext {
}
