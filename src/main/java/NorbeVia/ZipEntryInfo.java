package NorbeVia;

/**
 * One entry of an archive's central directory.
 */
public class ZipEntryInfo {
	private final String name;
	private String unicodeName;
	private String comment;
	private int method;
	private boolean aes;
	private byte[] aesExtra;
	private byte[] strongEncryptionHeader;
	private boolean encrypted;
	private boolean zip64;
	private long crc;
	private long size;
	private long compressedSize;
	private long localHeaderOffset;
	private int dosTime;
	private int flags;
	private int versionNeeded;
	private int externalAttributes;
	private int index;
	private byte[] extra = new byte[0];

	public ZipEntryInfo(String name) {
		this.name = name;
	}

	/** The name, from the Unicode path field where the entry has one. */
	public String getName() {
		return unicodeName != null ? unicodeName : name;
	}

	void setUnicodeName(String unicodeName) {
		this.unicodeName = unicodeName;
	}

	void setComment(String comment) {
		this.comment = comment;
	}

	/** The method in the central directory: 99 for a WinZip AES entry. */
	public int getMethod() {
		return aes ? 99 : method;
	}

	void setMethod(int method) {
		this.method = method;
	}

	/** The method the data is compressed with; for an AES entry, the one its AES extra field names. */
	public int getCompressionMethod() throws ArchiveException {
		if (!aes)
			return method;
		if (aesExtra == null || aesExtra.length < 7)
			throw new ArchiveException(101, "Invalid format for extra data.");
		return (aesExtra[5] & 0xff) | (aesExtra[6] & 0xff) << 8;
	}

	public boolean isAes() {
		return aes;
	}

	void setAes(boolean aes) {
		this.aes = aes;
	}

	byte[] getAesExtra() {
		return aesExtra;
	}

	void setAesExtra(byte[] aesExtra) {
		this.aesExtra = aesExtra;
	}

	void setStrongEncryptionHeader(byte[] header) {
		this.strongEncryptionHeader = header;
	}

	public boolean isStrongEncrypted() {
		return strongEncryptionHeader != null;
	}

	public boolean isEncrypted() {
		return encrypted;
	}

	void setEncrypted(boolean encrypted) {
		this.encrypted = encrypted;
	}

	/** An AES entry's authentication code is only checked once all its data is read. */
	boolean needsFullRead() {
		return aes;
	}

	public boolean isZip64() {
		return zip64;
	}

	void setZip64(boolean zip64) {
		this.zip64 = zip64;
	}

	public long getCrc() {
		return crc;
	}

	void setCrc(long crc) {
		this.crc = crc;
	}

	public long getSize() {
		return size;
	}

	void setSize(long size) {
		this.size = size;
	}

	public long getCompressedSize() {
		return compressedSize;
	}

	void setCompressedSize(long compressedSize) {
		this.compressedSize = compressedSize;
	}

	long getLocalHeaderOffset() {
		return localHeaderOffset;
	}

	void setLocalHeaderOffset(long offset) {
		this.localHeaderOffset = offset;
	}

	int getDosTime() {
		return dosTime;
	}

	void setDosTime(int dosTime) {
		this.dosTime = dosTime;
	}

	void setFlags(int flags) {
		this.flags = flags;
	}

	void setVersionNeeded(int versionNeeded) {
		this.versionNeeded = versionNeeded;
	}

	void setExternalAttributes(int attributes) {
		this.externalAttributes = attributes;
	}

	void setIndex(int index) {
		this.index = index;
	}

	byte[] getExtra() {
		return extra;
	}

	void setExtra(byte[] extra) {
		this.extra = extra;
	}
}
