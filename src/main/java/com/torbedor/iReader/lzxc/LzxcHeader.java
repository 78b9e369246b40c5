/*
 * Parses and checks a 28-byte LZXC control header read from the file's current position.
 * readHeader fills the public fields in order, scales the interval and window by 32768 for version
 * 2, rejects a bad signature or a zero or unit window, and derives resetBlocks; each failure is
 * recorded in the ErrorLog singleton and returns false.
 */
package com.torbedor.iReader.lzxc;

import java.io.IOException;
import java.io.RandomAccessFile;

public final class LzxcHeader {
    public int headerSize = 0;
    public String signature = new String("");
    public int version = 0;
    public int resetInterval = 0;
    public int windowSize = 0;
    public int partitionSize = 0;
    public int rawHeaderSize = 0;

    public int resetBlocks = 0;

    // Index of the lowest set bit of windowSize, 0 if none is set.
    public final int getWindowBits() {
        int windowBits = 1;
        int mask = 1;
        for (; (mask != 0) && (((windowSize & mask) != 0) == false); mask <<= 1, ++windowBits) {
        }
        if (mask == 0) {
            windowBits = 0;
        } else {
            windowBits--;
        }
        return windowBits;
    }

    public final boolean readHeader(RandomAccessFile file) {
        byte[] buffer = new byte[28];
        try {
            file.read(buffer, 0, buffer.length);
        } catch (IOException ex) {
            ErrorLog.getInstance().record("LZXCControl", "read", ex.getLocalizedMessage());
            return false;
        }

        headerSize = ByteUtil.readInt(buffer, 0);
        // Bytes 4 to 7 are decoded with the platform default charset and must read exactly "LZXC".
        signature = new String(buffer, 4, 4);
        if (signature.equals("LZXC") == false) {
            ErrorLog.getInstance().record("LZXCControl", "read", "signature error:" + signature);
            return false;
        }

        version = ByteUtil.readInt(buffer, 8);
        resetInterval = ByteUtil.readInt(buffer, 12);
        windowSize = ByteUtil.readInt(buffer, 16);
        partitionSize = ByteUtil.readInt(buffer, 20);

        // rawHeaderSize is taken only when the header reports at least 28 bytes; smaller headers
        // leave it 0.
        if (headerSize >= 28) {
            rawHeaderSize = ByteUtil.readInt(buffer, 24);
        } else {
            rawHeaderSize = 0;
        }

        if (version == 2) {
            resetInterval *= 32768;
            windowSize *= 32768;
        }

        if ((resetInterval == 0) || (windowSize == 0)) {
            ErrorLog.getInstance().record("LZXCControl", "read",
                    "resetInterval or windowSize is 0:" + resetInterval + "," + windowSize);
            return false;
        }

        // windowSize 1 would make windowSize / 2 zero, so the modulo and division below would
        // throw ArithmeticException.
        if (windowSize == 1) {
            ErrorLog.getInstance().record("LZXCControl", "read", "windowSize is 1");
            return false;
        }

        // A remainder is logged but not fatal; parsing continues.
        if ((resetInterval % (windowSize / 2)) != 0) {
            ErrorLog.getInstance().record("LZXCControl", "read",
                    "resetInterval%(windowSize/2) is not 0");
        }

        // Example: version 2 with raw interval 2 and window 2 gives 65536 each, so resetBlocks =
        // (65536 / 32768) * partitionSize = 2 * partitionSize.
        resetBlocks = (resetInterval / (windowSize / 2)) * partitionSize;
        return true;
    }
}
