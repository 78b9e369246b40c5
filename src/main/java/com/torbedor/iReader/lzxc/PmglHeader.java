/*
 * Reads four ints from the next 16 bytes at the file position into the PMGL header fields;
 * signature is never read and keeps its initial value.
 */
package com.torbedor.iReader.lzxc;

import java.io.IOException;
import java.io.RandomAccessFile;

public final class PmglHeader {
    public String signature = "PMGL";
    public int freeSpace = 0;
    public int reserved = 0;
    public int prevChunk = 0;
    public int nextChunk = 0;

    public final boolean readHeader(RandomAccessFile file) {
        boolean result = false;
        byte[] buffer = new byte[16];
        try {
            file.read(buffer, 0, 16);
            freeSpace = ByteUtil.readInt(buffer, 0);
            reserved = ByteUtil.readInt(buffer, 4);
            prevChunk = ByteUtil.readInt(buffer, 8);
            nextChunk = ByteUtil.readInt(buffer, 12);
            result = true;
        } catch (IOException ex) {
            ErrorLog.getInstance().record("PMGL", "read", ex.getLocalizedMessage());
        }
        // false only when read throws IOException, after recording it in ErrorLog.
        return result;
    }
}
