package NorbeVia;

import java.util.ArrayList;

/**
 * The transforms a signature applies, by path.
 */
public class Transforms extends ArrayList<String> {
}
