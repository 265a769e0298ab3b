package NorbeVia;

import java.security.SecureRandom;

/**
 * The default source of random numbers.
 */
class DefaultRandom extends SecureRandom implements RandomSource {
}
