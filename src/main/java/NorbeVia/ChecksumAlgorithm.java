/*
 * Collects a running checksum over byte ranges and reports its value.
 */
package NorbeVia;

public interface ChecksumAlgorithm {
	void update(byte[] data, int offset, int length);

	long getValue();
}
