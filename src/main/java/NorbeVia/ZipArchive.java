/*
 * Reads a Zip archive from a file, a byte array or a fully buffered stream. Every constructor
 * finds the end-of-central-directory record and follows the Zip64 locator when its 32-bit fields
 * are saturated. It then fills entries from the central directory headers, repairing a bad
 * directory offset or zero local offsets by scanning for signatures. getInputStream checks an
 * entry's local header against its central record, then stacks a raw byte range, an optional
 * decryption stream and a decoder chosen by compression method. All reads move one cursor, source,
 * and extraData is scratch state shared by the extra-field helpers.
 */
package NorbeVia;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

/*
The ZipArchive class does most of the work reading the Zip format
*/

public class ZipArchive {

    /**
     * Set for files over 0xffffffff bytes, for saturated end-record fields, or for any saturated
     * entry field, and never cleared. Once it is true, every later entry with extra data goes
     * through applyZip64Sizes.
     */
    protected boolean zip64 = false;
    /**
     * When true, the Zip64 total-disk check and the version-needed ceiling are skipped.
     */
    private boolean lenient = false;
    /**
     * Created on the first AES entry that has extra data, then shared by every AesInputStream of
     * this archive.
     */
    CipherContext cipherContext = null;

    SeekableSource source;
    /**
     * Indexed in central directory order. reopenIfModified sets it to null while rereading, and
     * getInputStream refuses to run while it is null.
     */
    ZipEntryInfo entries[];
    long centralDirOffset = 0;
    /**
     * An empty value means non-UTF-8 names and comments are decoded with ZipStrings.fromDefault.
     */
    String encoding = "";
    String comment = "";
    String path = "";
    private boolean useJavaInflater = false;
    /**
     * Empty means no password, and getInputStream then fails for any encrypted entry.
     */
    protected byte[] password = new byte[0];

    /**
     * Stays -1 until a central directory has been read.
     */
    public int entryCount = -1;
    private ErrorHandler handler;
    /**
     * Scratch input for readZip64ExtraField; a removing lookup replaces it with the same bytes
     * minus the block it found.
     */
    byte[] extraData = null;
    /**
     * File timestamp taken by release; cancelRelease sets it back to 0.
     */
    private long lastModified = 0;
    private boolean released = false;

    public void setPassword(byte[] password) {
        this.password = password;
    }

    public ZipArchive(ErrorHandler handler) {
        this.handler = handler;
    }

    /**
     * A file over 0xffffffff bytes is flagged zip64 before reading. If the directory read fails,
     * the source is closed before rethrowing.
     */
    public ZipArchive(String path, String enc, ErrorHandler handler, boolean lenient) throws Exception {
        this(handler);
        this.lenient = lenient;
        this.encoding = enc;
        this.path = path;
        File f = new File(path);
        if (f.length() > 0xffffffffL) {
            this.zip64 = true;
        }
        this.source = new SeekableSource(f, "r");
        try {
            readCentralDirectory();
        } catch (Exception e) {
            source.close();
            throw e;
        }
    }

    public ZipArchive(
            byte[] sourceData,
            String enc,
            ErrorHandler handler,
            boolean lenient)
            throws IOException {

        this(handler);
        this.lenient = lenient;
        this.encoding = enc;
        path = "";
        source = new SeekableSource(sourceData);
        readCentralDirectory();
    }

    public ZipArchive(InputStream sourceData, String enc,
                      ErrorHandler handler,
                      boolean lenient)
            throws IOException {

        this(handler);
        this.lenient = lenient;
        this.encoding = enc;
        path = "";
        source = new SeekableSource(sourceData);
        // The directory search needs source.length() and seeks backwards, so the stream is
        // buffered before it.
        this.source.bufferAll();
        readCentralDirectory();
    }

    /**
     * Affects only method 8 (deflate) in getInputStream.
     */
    public void setUseJavaInflater(boolean java) {
        this.useJavaInflater = java;
    }

    /**
     * Little-endian: the loop starts from the last byte and shifts left 8 each step, so
     * data[index] lands in the low byte; bytes 0x34, 0x12 give 0x1234. It throws if fewer than
     * length bytes remain after index.
     */
    private static long ParseLeValue(byte[] data, int index, int length) throws IOException {
        if (index > data.length - length) {
            throw new IOException("Internal out of bounds error in ParseLeShort.");
        }
        long retval = 0;

        for (int f = length - 1; f >= 0; f--) {
            retval <<= 8;
            retval |= data[index + f] & 0xff;
        }

        return retval;
    }

    public static int ParseLeShort(byte[] data, int index) throws IOException {
        return (int) ParseLeValue(data, index, 2);
    }

    public static long ParseLeLong(byte[] data, int index) throws IOException {
        return ParseLeValue(data, index, 8);
    }

    int readUnsignedByte() throws IOException {
        return source.readByte() & 0xff;
    }

    /**
     * Java evaluates operands left to right, so the first byte read becomes the low byte. ReadInt
     * and ReadLong rely on the same order.
     */
    int ReadUnsignedShort() throws IOException {
        return readUnsignedByte() | (readUnsignedByte() << 8);
    }

    /**
     * Returns a signed int, so callers mask with 0xffffffffL to get unsigned 32-bit values.
     */
    int ReadInt() throws IOException {
        return ReadUnsignedShort() | (ReadUnsignedShort() << 16);
    }

    long ReadLong() throws IOException {
        return (ReadInt() & 0xffffffffL) |
                ((ReadInt() & 0xffffffffL) << 32);
    }

    /**
     * The utf8 flag comes from bit 11 of the entry flags. Without it the archive encoding is used,
     * or the default decoding when the encoding is empty.
     */
    String ReadString(int bytes, boolean utf8) throws IOException {
        byte[] strBytes = new byte[bytes];

        source.read(strBytes, 0, strBytes.length);

        if (utf8)
            return ZipStrings.fromUtf8(strBytes);
        else
            return encoding.equals("") == true ? ZipStrings.fromDefault(strBytes)
                    : ZipStrings.fromCharset(strBytes, encoding);
    }

    /**
     * Reads the total entry count and central directory offset from the Zip64 end record,
     * overwriting the 32-bit values taken from the end record.
     */
    void LocateZip64Directory(
            long endOfCentralDirPos)
            throws IOException {
        // the Zip64 locator (20 bytes) lies before the end of central directory record
        long zipPosition =
                endOfCentralDirPos -
                        20 + 1;
        // The start is one byte high because the loop decrements first, so the first position
        // probed is endOfCentralDirPos - 20. The search moves one byte back on each miss.
        do {
            zipPosition--;
            // 65557 is 22 + 65535, the fixed end record plus the longest comment; the locator
            // search gives up beyond that distance from the end.
            if (zipPosition < 0 || source.length() - zipPosition > 65557) {
                throw new ArchiveException(101, "The central directory was not found.");
            }
            source.seek(zipPosition);
        } while (ReadInt() != 117853008); // Zip64 end of central directory locator signature

        // First locator field: the disk holding the Zip64 end record, which must be 0.
        if (ReadInt() != 0) {
            throw new ArchiveException(101, "Archives spanning multiple disks are not supported.");
        }

        long directoryOffset = ReadLong();

        // Last locator field: the total number of disks, which must be 1 unless lenient.
        if (!lenient && ReadInt() != 1) {
            throw new ArchiveException(101, "Archives spanning multiple disks are not supported.");
        }

        source.seek(directoryOffset);

        // Zip64 end of central directory record signature
        if (ReadInt() != 101075792) {
            throw new ArchiveException(101, "The Zip64 central directory was not found.");
        }
        // Read all the Zip64 End Of Central Directory Record.
        ReadLong(); // SizeOfRecord
        ReadUnsignedShort(); // VersionMadeBy
        int versionNeeded = ReadUnsignedShort();
        // 45 is the highest version-needed accepted unless lenient.
        if (!lenient && versionNeeded > 45) {
            throw new ArchiveException(101, "The archive was created using an unsupported version of Zip.");
        }
        // this disk and the disk holding the central directory
        long diskNumber = ReadLong();
        if (diskNumber != 0) {
            throw new ArchiveException(101, "Archives spanning multiple disks are not supported.");
        }
        ReadLong(); // entries on this disk
        entryCount = (int) ReadLong();
        ReadLong(); // size of the central directory
        centralDirOffset = ReadLong();
    }


    /**
     * Finds header id 1, the Zip64 block, in extraData and removes it from extraData.
     */
    private byte[] readZip64ExtraField() throws IOException {
        byte[] zip64Extra = findExtraField(extraData, 1, true);

        return zip64Extra;
    }

    /**
     * Walks blocks of a 2-byte id, a 2-byte size and size bytes of payload. It returns an empty
     * array for empty data or when the walk ends exactly at the end without a match. A truncated
     * header or payload throws. With remove set, extraData becomes data without the matched block.
     */
    private byte[] findExtraField(byte[] data, int needId, boolean remove) throws IOException {
        if (data.length == 0) {
            return new byte[0];
        }
        if (data.length < 4) {
            throw new ArchiveException(101, "Invalid format for extra data.");
        }

        int index = 0;
        int size;

        while (true) {
            // A size that jumps past the end leaves index != data.length, and the next check
            // throws.
            if (index == data.length) {
                return new byte[0];
            }
            if (data.length < index + 4) {
                throw new ArchiveException(101, "Invalid format for extra data.");
            }

            int id = ParseLeShort(data, index);
            size = ParseLeShort(data, index + 2);
            if (id == needId) {
                break;
            }

            index += 4 + size;
        }

        // Skips the 4-byte block header to reach the payload.
        index += 4;

        byte[] dest = new byte[size];
        if (index + dest.length > data.length) {
            throw new ArchiveException(101, "Unexpected end to extra data.");
        }

        System.arraycopy(data, index, dest, 0, dest.length);
        if (!remove) {
            return dest;
        }

        // Now reconstruct extraData to remove the extra information we just read.

        byte[] newback = new byte[data.length - (dest.length + 4)];
        // Example: id 1 with 16 bytes at offset 0 gives index 4 and a result 20 bytes shorter.
        // Nothing comes before it, and the rest of data shifts down to offset 0.
        System.arraycopy(data, 0, newback, 0, index - 4);

        System.arraycopy(data, index + dest.length, newback, index - 4, newback.length - (index - 4));
        extraData = newback;

        return dest;
    }

    /**
     * The Zip64 block holds only the saturated values, in the order uncompressed, compressed,
     * offset, so pos advances only for those present. If only the compressed size is 0xffffffff,
     * it is read from pos 0. If a field is saturated but no block exists, ParseLeLong throws on
     * the empty array.
     */
    private void applyZip64Sizes(
            ZipEntryInfo zipEntry)
            throws IOException {
        extraData = zipEntry.getExtra();
        byte[] zip64Extra = readZip64ExtraField();
        // The entry keeps its extra data minus the Zip64 block, which parseExtraFields then walks.
        zipEntry.setExtra(extraData);

        if (zip64Extra.length > 0) {
            zipEntry.setZip64(true);
        }

        int pos = 0;

        if (zipEntry.getSize() == 0xffffffffl) {
            zipEntry.setSize(ParseLeLong(zip64Extra, pos));
            pos += 8;
        }
        if (zipEntry.getCompressedSize() == 0xffffffffl) {
            zipEntry.setCompressedSize(ParseLeLong(zip64Extra, pos));
            pos += 8;
        }
        if (zipEntry.getLocalHeaderOffset() == 0xffffffffl) {
            zipEntry.setLocalHeaderOffset(ParseLeLong(zip64Extra, pos));
            pos += 8;
        }
    }

    /**
     * The local Zip64 block must be exactly 16 bytes, uncompressed size then compressed size; any
     * other length throws. This call also replaces extraData.
     */
    private ZipEntryInfo parseLocalZip64Header(byte[] extra) throws IOException {
        ZipEntryInfo zipEntry = new ZipEntryInfo("dummy");

        extraData = extra;
        byte[] zip64Extra = readZip64ExtraField();

        int pos = 0;

        //Set entry decompressed size by data from zip64 extra header
        zipEntry.setSize(ParseLeLong(zip64Extra, pos));
        pos += 8;

        //Set entry compressed size by data from zip64 extra header
        zipEntry.setCompressedSize(ParseLeLong(zip64Extra, pos));
        pos += 8;

        if (pos != zip64Extra.length) {
            throw new ArchiveException(101, "Invalid Zip64 Local Extra Data Header. [" + pos + "]");
        }

        return zipEntry;
    }

    /**
     * Scans backwards one byte at a time from end; returns the first central header signature
     * found, or -1.
     */
    long findCentralHeaderBefore(long end) throws IOException {
        source.getPosition();
        for (long pos = end; pos >= 0; pos--) {
            source.seek(pos);
            if (ReadInt() == 33639248) { // central file header signature
                return pos;
            }
        }
        return -1;
    }

    /**
     * Counts local header signatures from the start of the source and returns the offset of the
     * index-th one (zero-based), or -1. The scan stops at the current read position, not at the
     * end of the source.
     */
    long findLocalHeader(int index) throws IOException {
        long len = source.getPosition();
        int found = -1;

        for (long pos = 0; pos < len - 4; pos++) {
            source.seek(pos);
            if (ReadInt() == 67324752) { // local file header signature
                found++;
                if (found == index) {
                    return pos;
                }
                // Together with the loop's increment, this moves past the signature that was just
                // matched.
                pos += 4;
            }
        }
        return -1;
    }

    /**
     * Searches backwards for the end record and reads the disk number, entry count, directory
     * offset and comment. It then parses entryCount central headers in sequence. Each header's
     * name, extra data and comment follow its 46 fixed bytes, which leaves the cursor on the next
     * header.
     */
    void readCentralDirectory() throws IOException {
        // Search backwards from the end of the file for the end of central directory record,
        // which may be followed by a comment of up to 64k.
        for (long pos = source.length() - 22; pos >= 0 && source.length() - pos <= 65557; ) {
            // Post-decrement: after a match, pos is one below the record start, and the recovery
            // scan uses it as its upper bound.
            source.seek(pos--);
            if (ReadInt() != 101010256) { // end of central directory signature
                continue;
            }

            // Minus 4 because ReadInt already moved past the signature.
            long endOfCentralDirPosition = source.getPosition() - 4;

            // Offset 4 of the end record is this disk's number; only single-disk archives are
            // read.
            if (ReadUnsignedShort() != 0) {
                throw new ArchiveException(101, "Archives spanning multiple disks are not supported.");
            }
            // Offset 10 holds the total entry count and offset 16 the directory offset.
            source.seek(endOfCentralDirPosition + 10);
            entryCount = ReadUnsignedShort();
            source.seek(endOfCentralDirPosition + 16);
            centralDirOffset = ReadInt() & 0xFFFFFFFFL;

            // A saturated offset or a count of 65535 means the real values are in the Zip64 end
            // record.
            if (centralDirOffset == 0xffffffffl || entryCount == 65535) {
                zip64 = true;
                LocateZip64Directory(endOfCentralDirPosition);
            }

            // The comment length is at offset 20 and is read with the archive encoding, never as
            // UTF-8.
            source.seek(endOfCentralDirPosition + 20);
            int commentLength = ReadUnsignedShort();
            if (commentLength > 0) {
                comment = ReadString(commentLength, false);
            }

            source.seek(centralDirOffset);

            entries = new ZipEntryInfo[entryCount];

            // At most one recovery is attempted per directory read.
            boolean tryExtra = false;
            // Now read all headers
            for (int f = 0; f < entryCount; f++) {
                long posCurrentHeader = source.getPosition();
                if (ReadInt() != 33639248) { // central file header signature
                    if (!tryExtra) {
                        tryExtra = true;
                        // Starts at the last central header before the end record, then steps back
                        // once for each entry after f. With 3 entries and f = 0 it moves from
                        // header 2 to header 0. f-- then retries the same entry at the offset
                        // found.
                        long extra = findCentralHeaderBefore(pos);
                        // step back to header f of entryCount, not the last one
                        for (int back = f + 1; back < entryCount && extra > 0; back++)
                            extra = findCentralHeaderBefore(extra - 1);

                        if (extra >= 0) {
                            centralDirOffset = extra;
                            source.seek(extra);
                            f--;
                            continue;
                        }
                    }
                    throw new ArchiveException(101, "Wrong central directory signature.");
                }

                // Fields are read at fixed offsets from the header start: version needed at 6 and
                // flags at 8.
                source.seek(posCurrentHeader + 6);
                int versionNeeded = ReadUnsignedShort();
                source.seek(posCurrentHeader + 8);

                int flags = ReadUnsignedShort();
                // Flag bit 0 marks encryption; bit 11 marks UTF-8 names and comments.
                boolean encrypted = ((flags & 1) == 1);
                boolean utf8 = ((flags & (1 << 11)) == (1 << 11));
                int compression = ReadUnsignedShort();
                int dostime = ReadInt();
                int crc = ReadInt();
                // Compressed size for files > 4gb get stored in the extra data.
                long compressedSize = ReadInt() & 0xffffffffL;
                // Uncompressed size for files > 4gb get stored in the extra data.
                long uncompressedSize = ReadInt() & 0xffffffffL;
                int fnLen = ReadUnsignedShort();
                int eLen = ReadUnsignedShort();
                int cLen = ReadUnsignedShort();
                ReadUnsignedShort(); // disk number start
                ReadUnsignedShort(); // internal file attributes
                int externalFileAttrs = ReadInt();

                // Offset 42 holds the local header offset.
                source.seek(posCurrentHeader + 42);

                long localHeaderOffset = ReadInt() & 0xffffffffL;

                // Any saturated size or offset marks the whole archive zip64.
                if (localHeaderOffset == 0xffffffffl || compressedSize == 0xffffffffl || uncompressedSize == 0xffffffffl) {
                    zip64 = true;
                }

                // An offset of 0 is trusted only for entry 0 when no recovery has happened.
                // Otherwise the f-th local signature before the cursor replaces it, and the cursor
                // is restored so the name is read from the right place.
                if (localHeaderOffset == 0 && (tryExtra || f > 0)) {
                    long current = source.getPosition();
                    long extra = findLocalHeader(f);

                    if (extra >= 0) {
                        localHeaderOffset = extra;
                    }
                    source.seek(current);
                }

                String fileName = ReadString(fnLen, utf8);

                ZipEntryInfo zipEntry = new ZipEntryInfo(fileName);

                // For method 99 setMethod is not called; the entry is only flagged AES.
                if (compression != 99) { // 99 marks WinZip AES encryption
                    zipEntry.setMethod(compression);
                } else {
                    zipEntry.setAes(true);
                }
                // Masks the signed int CRC to its unsigned 32-bit value.
                zipEntry.setCrc(crc & 0xffffffffL);
                zipEntry.setSize(uncompressedSize);
                zipEntry.setCompressedSize(compressedSize);
                zipEntry.setDosTime(dostime);

                zipEntry.setEncrypted(encrypted);
                zipEntry.setFlags(flags);
                zipEntry.setVersionNeeded(versionNeeded);
                zipEntry.setExternalAttributes(externalFileAttrs);
                zipEntry.setIndex(f);
                zipEntry.setLocalHeaderOffset(localHeaderOffset);

                // An entry without extra data keeps its 32-bit sizes and offset and gets no AES,
                // strong encryption or unicode path details.
                if (eLen > 0) {
                    byte[] extra = new byte[eLen];
                    source.read(extra, 0, eLen);
                    zipEntry.setExtra(extra);

                    if (zip64) {
                        applyZip64Sizes(zipEntry);
                    }

                    // Flag bit 6 marks strong encryption; its header is block id 23 of the
                    // unstripped extra data.
                    boolean strongEncryption = (flags & 0x40) != 0;

                    if (strongEncryption) {
                        byte[] encryptionHeader = findExtraField(extra, 23, false);
                        if (encryptionHeader != null && encryptionHeader.length > 0) {
                            zipEntry.setStrongEncryptionHeader(encryptionHeader);
                        }

                    }

                    // The AES block is looked up without removal, so extraData is left as it was.
                    if (zipEntry.isAes()) {
                        zipEntry.setAesExtra(findExtraField(extra,
                                39169, // WinZip AES extra field
                                false));
                        if (cipherContext == null)
                            cipherContext = new CipherContext();
                    }


                    // Runs after applyZip64Sizes, so it walks the entry's extra data without the
                    // Zip64 block.
                    parseExtraFields(zipEntry);
                }


                if (cLen > 0) {
                    zipEntry.setComment(ReadString(cLen, utf8));
                }

                entries[f] = zipEntry;
            }
            // Returns after the first end-record candidate that parses; no earlier candidate is
            // tried.
            return;
        }
        // Reached when no end-record signature lies within 65557 bytes of the end.
        throw new ArchiveException(101, "The central directory was not found.");
    }

    /**
     * Sets the entry's unicode name from block id 0x7075 and skips every other block.
     */
    private void parseExtraFields(ZipEntryInfo zipEntry) {
        int i = 0;
        byte[] data = zipEntry.getExtra();

        while (i < data.length) {
            // << binds tighter than &, so the second byte is shifted 8 and then masked to 0xff00.
            int id = data[i++] & 0xff | data[i++] << 8 & 0xff00;
            int len = data[i++] & 0xff | data[i++] << 8 & 0xff00;
            switch (id) {
                case 0x7075:
                    // Unicode path field: skip the version byte and the CRC
                    zipEntry.setUnicodeName(ZipStrings.fromUtf8(
                            ZipStrings.copyRange(data, i + 5, len - 5)));
                    i += len;
                    break;
                default:
                    i += len;
            }
        }
    }

    public ZipEntryInfo getEntry(int i) {
        return entries[i];
    }

    /**
     * The handler gets a one-element array preset to skip and may change it. If it ends false, the
     * exception is thrown; if true, the caller carries on.
     */
    protected void reportError(boolean skip, ArchiveException ae, int index) throws IOException {
        boolean[] retries = new boolean[1];
        retries[0] = skip;
        handler.onError(ae.getMessage(), 0, index, path, retries);

        if (!retries[0])
            throw ae;
    }

    /**
     * Checks the local header against the central entry and returns where the entry data starts:
     * the offset plus 30 fixed bytes plus name and extra lengths. An offset of 100 with an 8-byte
     * name and no extra gives 138. Dos time mismatches are reported as skippable; the other
     * mismatches are not.
     */
    private long verifyLocalHeader(ZipEntryInfo entry, int index) throws IOException {
        long pos = entry.getLocalHeaderOffset();
        source.seek(pos);

        if (ReadInt() != 67324752) { // local file header signature
            reportError(false, new ArchiveException(101, "Wrong local header signature"), index);
        }
        source.seek(pos + 6);
        int flags = ReadUnsignedShort();

        if (entry.isEncrypted() != ((flags & 1) == 1)) {
            reportError(false, new ArchiveException(101, "Encryption bit mismatch"), index);
        }

        int det_m = ReadUnsignedShort();
        if (entry.getMethod() != det_m) {
            reportError(false, new ArchiveException(101, "Compression method mismatch"), index);
        }

        // A local time of 0 is not compared.
        long mfsdos = ReadInt();
        if (mfsdos != 0 && entry.getDosTime() != mfsdos) {
            reportError(true, new ArchiveException(101, "Dos time mismatch"), index);
        }

        source.seek(pos + 26);
        int fnlen = ReadUnsignedShort();
        int exlen = ReadUnsignedShort();

        long result = pos + 30 + fnlen + exlen;
        long zip64GuessedCompressedSize = 0;
        long zip64GuessedUncompressedSize = 0;

        // Bit 3 (data descriptor) means the CRC and sizes follow the data, so they are not checked
        // here.
        boolean gotDdBit = (flags & 8) == 8;

        if (gotDdBit) {
            return result;
        }

        source.seek(pos + 14);
        long zcrcpps = ReadInt() & 0xffffffffL;
        if (entry.getCrc() != zcrcpps) {
            reportError(false, new ArchiveException(101, "CRC mismatch"), index);
        }

        long zcxpps = ReadInt() & 0xffffffffL;
        long zuxpps = ReadInt() & 0xffffffffL;

        // An unsaturated local size is used as is.
        if (zcxpps != 0xffffffffl) {
            zip64GuessedCompressedSize = zcxpps;
        }

        if (zuxpps != 0xffffffffl) {
            zip64GuessedUncompressedSize = zuxpps;
        }

        // If either size is saturated, both are taken from the local Zip64 block, which must then
        // hold both.
        if (zcxpps == 0xffffffffl || zuxpps == 0xffffffffl) {
            source.seek(pos + 30 + fnlen);
            byte[] extra = new byte[exlen];

            for (int f = 0; f < (exlen); f++) {
                extra[f] = source.readByte();
            }
            // the sizes come from the Zip64 extra field of the local header
            ZipEntryInfo z2 = parseLocalZip64Header(extra);
            zip64GuessedCompressedSize = z2.getCompressedSize();
            zip64GuessedUncompressedSize = z2.getSize();

        }

        if (zip64GuessedUncompressedSize != entry.getSize()) {
            reportError(false, new ArchiveException(101, "Decompressed size mismatch in local header"), index);
        }

        if (zip64GuessedCompressedSize != entry.getCompressedSize()) {
            reportError(false, new ArchiveException(101, "Compressed size mismatch in local header"), index);
        }
        return result;
    }

    /**
     * Stacks three layers: a raw stream of compressedSize bytes starting at the data offset, then
     * decryption if the entry is encrypted, then a decoder for the method. AES is tested first,
     * then strong encryption, then traditional.
     */
    public InputStream getInputStream(int i) throws IOException {

        if (entries == null) {
            throw new ArchiveException(199, "Zip file has closed");
        }

        ZipEntryInfo entry = getEntry(i);

        long pos = verifyLocalHeader(entry, i);

        int m = entry.getCompressionMethod();
        InputStream s = new RawEntryStream(source, pos, entry.getCompressedSize());

        if (entry.isEncrypted()) {
            if (password.length == 0) {
                throw new ArchiveException(105, "A password is required, but was not supplied.");
            }
            if (entry.isAes()) {
                s = new AesInputStream(s, password, entry.getAesExtra(), entry.getCompressedSize(), cipherContext);
            } else if (entry.isStrongEncrypted()) {
                s = new StrongDecryptStream(s, password, entry.getCompressedSize(), entry.getCrc(), entry.getSize());
            } else {
                s = new TraditionalDecryptStream(s, password, entry.getCrc(), entry.getDosTime());
            }
        }

        // Comes from the entry's needsFullRead and is passed to the stored-data stream and to
        // every DecompressStream.
        boolean canPartialRead = !entry.needsFullRead();

        switch (m) {
            case 0: // stored
                return new StoredInputStream(
                        s,
                        (int) (entry.getCrc() & ~0L),
                        canPartialRead);
            case 8: // deflated
                // Inflater(true) reads raw deflate data with no zlib header. This stream is given
                // no CRC.
                if (useJavaInflater) {
                    return new InflaterInputStream(s, new Inflater(true)) {
                        @Override
                        public void close() throws IOException {
                            super.close();
                            inf.end(); // a given inflater is not ended by the stream itself
                        }
                    };
                }
                // The CRC is narrowed to its low 32 bits as an int, and 4096 is passed as the
                // buffer argument.
                return new DecompressStream(
                        s, new DeflateDecoder(),
                        4096,
                        (int) (entry.getCrc() & ~0L),
                        canPartialRead);
            case 9: // deflate64
                return new DecompressStream(
                        s, new Deflate64Decoder(),
                        4096,
                        (int) (entry.getCrc() & ~0L),
                        canPartialRead);
            case 12: // bzip2
                return new DecompressStream(
                        s,
                        new BZip2Decoder(),
                        4096,
                        (int) (entry.getCrc() & ~0L),
                        canPartialRead);
            case 98: // PPMd
                return new DecompressStream(
                        s,
                        new PpmdDecoder(entry.getCompressedSize()),
                        4096,
                        (int) (entry.getCrc() & ~0L),
                        canPartialRead);
        }

        // Any method other than 0, 8, 9, 12 or 98 ends here.
        throw new ArchiveException(199, "Unsupported compression method");


    }

    /**
     * When finished with the archive, call release to close the file
     * A later call to reopenIfModified() will reopen the file and reread it if it has been modified.
     *
     * @throws IOException
     */
    public void release() throws IOException {
        source.close();
        released = true;

        // Only a file-backed source records its timestamp; path names the file.
        if (!source.isFile())
            return;

        lastModified = new File(path).lastModified();
    }

    /**
     * If released, the source is already closed and only the flag is cleared; otherwise it is
     * closed now. Zeroing lastModified makes the next reopenIfModified reread, unless the file's
     * timestamp reads as 0.
     */
    public void cancelRelease() throws IOException {
        if (released)
            released = false;
        else
            source.close();
        lastModified = 0;
    }

    /**
     * Reopens the file and rereads the archive if it has been modified since release() was last called.
     *
     * @throws IOException
     */
    public void reopenIfModified() throws IOException {
        // Sources that are not files are left as they are.
        if (!source.isFile())
            return;

        // A source that was never released is closed first, so the old handle is not left open.
        if (!released)
            source.close();
        released = false;
        File f = new File(path);
        source = new SeekableSource(f, "r");

        // A fresh source is always opened, but the directory is reread only when the timestamp
        // differs. entries is cleared first, so a failed reread leaves getInputStream refusing to
        // run.
        if (lastModified != new File(path).lastModified()) {
            entries = null;
            try {
                readCentralDirectory();
            } catch (IOException e) {
                source.close();
                throw e;
            }
        }
    }

}
