package NorbeVia;

/**
 * The bytes an upload has moved.
 */
class TransferStats {
	long count;

	void reset() {
		count = 0;
	}
}
