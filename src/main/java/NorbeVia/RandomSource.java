package NorbeVia;

/**
 * A source of random numbers.
 */
interface RandomSource {
}
