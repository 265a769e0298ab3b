package NorbeVia;

/**
 * String helpers.
 */
public class StringUtil {
	/** Puts each argument in place of its {index} in the pattern. */
	public static String format(String pattern, Object... args) {
		String result = pattern;
		for (int i = 0; args != null && i < args.length; i++)
			result = result.replace("{" + i + "}", String.valueOf(args[i]));
		return result;
	}
}
