package NorbeVia;

/**
 * Rewrites the JDBC functions the connector advertises that Impala lacks:
 * CURDATE to CURRENT_DATE, OCTET_LENGTH to LENGTH, TIMESTAMPADD to DATEADD and TIMESTAMPDIFF
 * to DATEDIFF (SQL_TSI_ units without the prefix, FRAC_SECOND as millisecond), which the date
 * rewriters then turn into Impala's forms.
 */
class GenericFunctionRewriter extends RenameRewriter {
	GenericFunctionRewriter() {
		super("CURDATE", "CURRENT_DATE", "OCTET_LENGTH", "LENGTH", "TIMESTAMPADD", "DATEADD", "TIMESTAMPDIFF", "DATEDIFF");
	}

	@Override
	protected ExprList arguments(ExprList<Expr> arguments) {
		if (!arguments.isEmpty() && arguments.get(0) instanceof Identifier) {
			String unit = ((Identifier) arguments.get(0)).getName().toUpperCase();
			if (unit.startsWith("SQL_TSI_")) {
				unit = unit.substring(8);
				arguments.set(0, new Identifier(unit.equals("FRAC_SECOND") ? "millisecond" : unit.toLowerCase()));
			}
		}
		return arguments;
	}
}
