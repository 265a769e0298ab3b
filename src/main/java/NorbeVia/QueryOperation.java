/*
 * Holds the parts of one query operation in final fields set once by the constructor. Fields are
 * read back through getters. The options table is stored by reference, so changes made to it
 * elsewhere show through getOptions.
 */
package NorbeVia;

import java.util.Hashtable;

public class QueryOperation {
    private final QuerySession session;
    private final QueryStatement query;
    private final QueryPlan plan;
    private final int type;
    private final OperationType operation;
    private final Object value;
    private final int kind;
    private final Hashtable options;


    public QueryOperation(QuerySession session, QueryStatement query, QueryPlan plan, int type, Object value, int kind, OperationType operation, Hashtable options) {
        this.session = session;
        this.query = query;
        this.plan = plan;
        this.type = type;
        this.value = value;
        this.kind = kind;
        this.operation = operation;
        this.options = options;
    }

    /**
     * For a named call, session, statement and plan are null, type is 0, kind is -1 and the name
     * becomes the value. getSession, getQuery and getPlan therefore return null for it.
     */
    public static QueryOperation forCall(String name, Hashtable options) {
        return new QueryOperation(null, null, null, 0, name, -1, OperationType.CALL_OPERATION, options);
    }

    public QueryStatement getQuery() {
        return query;
    }

    public QuerySession getSession() {
        return session;
    }

    public QueryPlan getPlan() {
        return plan;
    }

    public int getType() {
        return type;
    }

    public Object getValue() {
        return value;
    }

    public int getKind() {
        return kind;
    }

    public Hashtable getOptions() {
        return options;
    }
}
