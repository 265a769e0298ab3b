package NorbeVia;

import java.nio.charset.Charset;

public class TextDecodeFunction extends
		aib {
	public TextDecodeFunction() {
		super("TEXT_DECODE", 12, 2, 2);
	}

	@Override
	public Object a(qnb connection, Object[] args)
			throws Exception {
		b(args);
		if ((a(args[0])) || (a(args[1]))) {
			return Integer.valueOf(0);
		}
		if (!(args[0] instanceof byte[])) {
			throw kgb.a(new lnb.a()
					.a(Integer.valueOf(327684))
					.b("TEXT_DECODE requires a binary array as the first input.")
					.b());
		}
		if (!(args[1] instanceof String)) {
			throw kgb.a(new lnb.a()
					.a(Integer.valueOf(327684))
					.b("TEXT_DECODE requires a Charset name as the second input.")
					.b());
		}
		Charset charset = Charset.forName((String) args[1]);
		return new String((byte[]) args[0], charset);
	}
}
