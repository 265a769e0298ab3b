package NorbeVia;

import java.util.ArrayList;

/**
 * The values bound to a statement's ? parameters, in order.
 */
public class QueryParameters extends ArrayList<TypedValue> {
}
