package NorbeVia;

/**
 * A query nested in another.
 */
class NestedQuery {
	/** An expression of a nested query's select list, seen from the outer query. */
	interface Inner {
	}
}
