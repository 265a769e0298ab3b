package NorbeVia;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decompresses the data of one compression method.
 */
interface Decoder {
	InputStream decode(InputStream in) throws IOException;
}
