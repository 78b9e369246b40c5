/*
 * Reads a version-2 reset table: 40 bytes of fixed fields, then 8-byte entries filling the rest of
 * a buffer of tableSize bytes, but never less than 40.
 */
package com.torbedor.iReader.lzxc;

import java.io.IOException;
import java.io.RandomAccessFile;

public final class LzxcResetTable {
    public int version = 0;
    public int reserved = 0;
    public int sectionCount = 0;
    public int blockSize = 0;
    public long uncompressedLength = 0;
    public long compressedLength = 0;
    public long resetTableSize = 0;
    public long[] resetTable = null;

    public final boolean readTable(RandomAccessFile file, int tableSize) {
        byte[] buffer = new byte[(tableSize < 40) ? 40 : tableSize];
        try {
            file.read(buffer, 0, buffer.length);
        } catch (IOException ex) {
            ErrorLog.getInstance().record("LZXCResetTable", "read", ex.getLocalizedMessage());
            return false;
        }

        version = ByteUtil.readInt(buffer, 0);
        // Any version other than 2 is recorded in ErrorLog and rejected before the remaining
        // fields are read.
        if (version != 2) {
            ErrorLog.getInstance().record("LZXCResetTable", "read", "version error:" + version);
            return false;
        }

        reserved = ByteUtil.readInt(buffer, 4);
        sectionCount = ByteUtil.readInt(buffer, 8);
        blockSize = ByteUtil.readInt(buffer, 12);
        uncompressedLength = ByteUtil.readLong(buffer, 16);
        compressedLength = ByteUtil.readLong(buffer, 24);
        resetTableSize = ByteUtil.readLong(buffer, 32);

        // Example: tableSize 56 gives (56 - 40) / 8 = 2 entries; tableSize 44 or anything below 40
        // gives none, and trailing bytes short of 8 are dropped.
        int num = (buffer.length - 40) / 8;
        resetTable = new long[num];
        for (int i = 0, offset = 40; i < num; ++i, offset += 8) {
            resetTable[i] = ByteUtil.readLong(buffer, offset);
        }

        return true;
    }
}
