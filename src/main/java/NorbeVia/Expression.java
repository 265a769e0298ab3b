package NorbeVia;

import java.util.List;

/**
 * An expression of a query plan: a column or a constant, bound to a position of the rows it reads.
 */
public interface Expression extends Node, Datum {
	Expression next() throws Exception;

	Expression copyWith(int index, ExprContext context) throws Exception;

	boolean isSource(Object source);

	boolean matchesAny(List<Object> sources);

	boolean isLiteral();

	Expr getSource();

	Expr getExpr();

	boolean hasExpr();

	void setOwner(Node owner);

	Node getOwner();

	void setTable(TableDef table);

	TableDef getTable();

	String getAlias();

	String getTableName();

	String getDisplayName();

	void bind(Object value);

	void initialize(EvalContext context) throws Exception;

	Datum fetchValue(RowSet row) throws Exception;

	Datum fieldValue(RowSet row) throws Exception;

	void setPosition(int position);

	int getPosition();

	void setFieldIndex(int index);

	int getFieldIndex();

	int getEndIndex();

	Datum getDefault();

	Slot getSlot(int position, int flags);

	void setResultInfo(int position, FieldInfo field);

	boolean isResolved();

	void setResolved(boolean resolved);

	boolean isVirtual();

	int getIndex();

	ExprContext getContext();

	void merge(Expression other) throws Exception;

	StringBuilder appendName(StringBuilder buf) throws Exception;

	void finish() throws Exception;

	/** True for an expression that names and computes nothing. */
	default boolean isEmpty() {
		return getSource() == null && getExpr() == null && getAlias() == null;
	}
}
