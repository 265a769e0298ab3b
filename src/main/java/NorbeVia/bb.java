package NorbeVia;

import java.security.SecureRandom;

/**
 * The default source of random numbers.
 */
class bb extends SecureRandom implements woa {
}
