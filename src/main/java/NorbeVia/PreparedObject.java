package NorbeVia;

/**
 * A prepared object that a statement runs.
 */
interface PreparedObject {
}
