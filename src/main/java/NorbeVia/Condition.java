package NorbeVia;

/**
 * A predicate.
 */
public abstract class Condition extends FunctionContext {
}
