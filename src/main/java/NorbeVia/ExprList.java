package NorbeVia;

import java.util.ArrayList;

/**
 * A list of expressions, columns or other parts of a statement.
 */
public class ExprList<T> extends ArrayList<T> {
	public ExprList() {
	}

	public ExprList(int capacity) {
		super(capacity);
	}
}
