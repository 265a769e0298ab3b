package NorbeVia;

/**
 * The parts an upload has sent.
 */
class TransferCounters {
	long count;

	void reset() {
		count = 0;
	}
}
