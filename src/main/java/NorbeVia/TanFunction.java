/*
 * Implements one-argument TAN. A null input gives null; any other input is converted to double,
 * with 0.0 as the converter's default, and passed to Math.tan.
 */
package NorbeVia;

import java.sql.Types;

public class TanFunction extends NumericFunction {
    public TanFunction() {
        super("TAN", Types.DOUBLE, 1, 1);
    }

    @Override
    public Object evaluate(EvalContext env, Object[] args) throws Exception {
        checkArgs(args);
        if (isNull(args[0])) {
            return null;
        }
        return toResult(Math.tan(ValueConverter.toDouble(args[0], 0.0D)));
    }
}
