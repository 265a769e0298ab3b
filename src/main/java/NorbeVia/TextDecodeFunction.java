/*
 * SQL scalar function TEXT_DECODE, which returns a VARCHAR and takes exactly two arguments: a byte
 * array and a charset name. It decodes the bytes into a string with that charset.
 */
package NorbeVia;

import java.nio.charset.Charset;
import java.sql.Types;

public class TextDecodeFunction extends
		ScalarFunction {
	public TextDecodeFunction() {
		super("TEXT_DECODE", Types.VARCHAR, 2, 2);
	}

	@Override
	public Object evaluate(EvalContext connection, Object[] args)
			throws Exception {
		checkArgs(args);
		// A null in either argument yields null before any type check.
		if ((isNull(args[0])) || (isNull(args[1]))) {
			return null;
		}
		if (!(args[0] instanceof byte[])) {
			throw ErrorFactory.create(new ExceptionBuilder()
					.code(Integer.valueOf(327684))
					.message("TEXT_DECODE requires a binary array as the first input.")
					.build());
		}
		if (!(args[1] instanceof String)) {
			throw ErrorFactory.create(new ExceptionBuilder()
					.code(Integer.valueOf(327684))
					.message("TEXT_DECODE requires a Charset name as the second input.")
					.build());
		}
		// An unknown or malformed charset name raises the Charset.forName exception, not error
		// 327684.
		Charset charset = Charset.forName((String) args[1]);
		return new String((byte[]) args[0], charset);
	}
}
