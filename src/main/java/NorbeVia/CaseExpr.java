/*
 * Holds a CASE expression as an optional operand, a flat list of WHEN and THEN values in pairs,
 * and an optional ELSE. Rewriting maps the parts before the rule sees the whole, and printing
 * walks the list two at a time.
 */
package NorbeVia;

/**
 * CASE [operand] WHEN v THEN r ... [ELSE v] END; the WHEN and THEN expressions are held in turn.
 */
public class CaseExpr extends FunctionContext {
	private Expr operand;
	private final ExprList<Expr> whenThen;
	private Expr otherwise;

	public CaseExpr(Expr operand, ExprList<Expr> whenThen, Expr otherwise) {
		this.operand = operand;
		this.whenThen = whenThen;
		this.otherwise = otherwise;
	}

	@Override
	public Expr map(RewriteRule r) throws Exception {
		// Parts are rewritten first, in operand, pairs, ELSE order, so the rule applied last sees
		// the already rewritten children.
		operand = operand == null ? null : operand.map(r);
		SelectStatement.mapAll(whenThen, r);
		otherwise = otherwise == null ? null : otherwise.map(r);
		return r.apply(this);
	}

	@Override
	public String toSql(ExprFormatter f) throws Exception {
		StringBuilder s = new StringBuilder("CASE");
		if (operand != null)
			s.append(" ").append(f.format(operand));
		// Entries alternate WHEN then THEN, so the list must have an even size; an odd one fails
		// on get(i + 1).
		for (int i = 0; i < whenThen.size(); i += 2)
			s.append(" WHEN ").append(f.format(whenThen.get(i))).append(" THEN ").append(f.format(whenThen.get(i + 1)));
		if (otherwise != null)
			s.append(" ELSE ").append(f.format(otherwise));
		return s.append(" END").toString();
	}
}
