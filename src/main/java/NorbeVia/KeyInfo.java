package NorbeVia;

/**
 * Metadata this connector does not report: it returns none or an empty list of it.
 */
public class KeyInfo {
}
