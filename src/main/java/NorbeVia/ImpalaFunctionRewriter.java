package NorbeVia;

/**
 * Rewrites functions that Impala spells otherwise: CHAR to CHR.
 */
class ImpalaFunctionRewriter extends RenameRewriter {
	ImpalaFunctionRewriter() {
		super("CHAR", "CHR");
	}
}
