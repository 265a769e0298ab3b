package NorbeVia;

import java.util.ArrayList;
import java.util.List;

/**
 * The function rewriters, in the order they are applied.
 */
public class FunctionRewriterRegistry {
	public static final List<BaseFunction> rewriters = new ArrayList<BaseFunction>();
}
