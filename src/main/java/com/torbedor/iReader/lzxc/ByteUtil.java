/*
 * Builds little-endian integers from four or eight bytes starting at offset.
 */
package com.torbedor.iReader.lzxc;

/** Little-endian reads of the CHM/LZXC header fields. */
public final class ByteUtil {
    private ByteUtil() {
    }

    public static int readInt(byte[] buffer, int offset) {
        // Each byte is masked with 0xff so a negative byte adds no sign bits; bytes 01 02 00 00
        // give 513.
        return (buffer[offset] & 0xff) | (buffer[offset + 1] & 0xff) << 8
                | (buffer[offset + 2] & 0xff) << 16 | (buffer[offset + 3] & 0xff) << 24;
    }

    public static long readLong(byte[] buffer, int offset) {
        // The low word is masked to 32 bits so its sign does not spread into the high half.
        return (readInt(buffer, offset) & 0xffffffffL) | (long) readInt(buffer, offset + 4) << 32;
    }
}
