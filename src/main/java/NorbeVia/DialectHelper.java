package NorbeVia;

import java.util.ArrayList;
import java.util.List;

/**
 * Data type parsing and printing shared by the dialects.
 */
public class DialectHelper {
	/** Reads a type name, which must be one of the given names, and its (length[, scale]). */
	public static DataTypeSpec parseDataType(TokenStream t, String[] typeNames) throws ImpalaException {
		Token type = t.next();
		String name = type.text.toUpperCase();
		if (type.type != TokenType.Word || !StringUtil.contains(typeNames, name, true))
			throw t.error(StringUtil.format("Unknown data type {0} at position {1}", type.text, type.position));
		List<String> args = new ArrayList<String>();
		if (t.peek().is("(")) {
			t.next();
			while (!t.peek().is(")")) {
				Token arg = t.next();
				if (arg.type != TokenType.Number)
					throw t.error(StringUtil.format("Invalid argument {0} of data type {1}", arg.text, name));
				args.add(arg.text);
				if (!t.peek().is(")"))
					t.expect(",");
			}
			t.next();
		}
		return new DataTypeSpec(name, args.toArray(new String[0]));
	}

	public static String formatDataType(String name, String length, String scale) {
		if (length == null)
			return name;
		return name + "(" + length + (scale == null ? "" : "," + scale) + ")";
	}
}
