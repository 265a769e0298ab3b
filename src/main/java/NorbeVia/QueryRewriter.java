package NorbeVia;

import java.util.ArrayList;
import java.util.List;

/**
 * Rewrites a statement for Impala: normalises a query's joins where the connector's
 * NormalizationOptions ask for it, then hands every expression through the function rewriters.
 */
public class QueryRewriter {
	protected final QueryRewriter parent;
	protected final List<Exception> errors;

	public QueryRewriter() {
		this(null, new ArrayList<Exception>());
	}

	public QueryRewriter(QueryRewriter p, List<Exception> errorList) {
		this.parent = p;
		this.errors = errorList;
	}

	public void rewrite(SqlStatement statement) throws Exception {
		StatementBody body = statement.getBody();
		if (body instanceof QueryStatement) {
			String[] options = (String[]) ImpalaDriverConfig.connectorProperties.get(ConnectorProperty.NormalizationOptions);
			// Implicit joins are rewritten before the function rewriters run.
			if (StringUtil.contains(options, "ImplicitNaturalJoin", true))
				new ImplicitJoinRewriter(this, errors).rewriteTree((QueryStatement) body, null, null);
			rewriteTree((QueryStatement) body, null, null);
		} else {
			// Statements other than queries only get their functions rewritten.
			body.map(QueryRewriter::rewriteFunctions);
		}
	}

	/** Rewrites the functions of a query. */
	public void rewriteTree(QueryStatement statement, DataSource ds, MetadataManager manager) throws Exception {
		statement.map(QueryRewriter::rewriteFunctions);
	}

	private static Expr rewriteFunctions(Expr expr) throws Exception {
		for (BaseFunction rewriter : FunctionRewriterRegistry.rewriters) {
			// Rewriters run in registry order, and each one sees the previous result. The loop
			// stops once the result is no longer a function.
			if (!(expr instanceof FunctionContext))
				break;
			expr = rewriter.rewrite((FunctionContext) expr);
		}
		return expr;
	}
}
