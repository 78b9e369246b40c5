package com.torbedor.iReader.skin;

import android.graphics.Rect;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * The chunk of the NinePatch image
 *
 */
public final class NinePatchChunk {
    public int[] xDivs;
    public int[] yDivs;
    public int[] colors;
    public Rect padding = new Rect();

    /**
     * Parse the chunk data stored in byte[] into NinePatchChunk
     *
     * @param chunk NinePatch Bimap chunk
     * @return Returns the analyzed NinePatchChunk
     */
    public static NinePatchChunk parse(byte[] chunk) {
        // The chunk bytes are read in the device's native byte order.
        ByteBuffer buffer = ByteBuffer.wrap(chunk).order(ByteOrder.nativeOrder());

        // Read the block header
        if (buffer.get() == 0) {
            // This is not a NinePatch image
            return null;
        }
        // Three count bytes follow, each giving an array length from 0 to 127.
        NinePatchChunk ninePatchChunk = new NinePatchChunk();
        ninePatchChunk.xDivs = new int[buffer.get()];
        ninePatchChunk.yDivs = new int[buffer.get()];
        ninePatchChunk.colors = new int[buffer.get()];

        // Div counts must be even and non-zero; otherwise parsing throws instead of returning.
        checkDivCount(ninePatchChunk.xDivs.length);
        checkDivCount(ninePatchChunk.yDivs.length);

        // skip 8 bytes
        buffer.getInt();
        buffer.getInt();

        // Padding starts 12 bytes in: 4 header bytes plus the 8 skipped.
        ninePatchChunk.padding.left = buffer.getInt();
        ninePatchChunk.padding.right = buffer.getInt();
        ninePatchChunk.padding.top = buffer.getInt();
        ninePatchChunk.padding.bottom = buffer.getInt();

        // skip 4 bytes
        buffer.getInt();

        // The div arrays start at byte 32 and are followed directly by the colors.
        readInts(ninePatchChunk.xDivs, buffer);
        readInts(ninePatchChunk.yDivs, buffer);
        readInts(ninePatchChunk.colors, buffer);

        return ninePatchChunk;
    }

    private static void checkDivCount(int length) {
        if (length == 0 || (length & 0x01) != 0) {
            throw new RuntimeException("invalid nine-patch: " + length);
        }
    }

    private static void readInts(int[] data, ByteBuffer buffer) {
        for (int i = 0, n = data.length; i < n; i++) {
            data[i] = buffer.getInt();
        }
    }
}
