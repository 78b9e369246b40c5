/*
 * Feeds hand-built little-endian byte images to LzxcHeader.readHeader and LzxcResetTable.readTable
 * through temporary files. One test checks the fields a valid header and a valid reset table
 * yield, and one per reader checks that it refuses a wrong signature or version.
 */
package com.torbedor.iReader.lzxc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;

import org.junit.Test;

public class ChmHeaderTest {
    private static RandomAccessFile fileOf(ByteBuffer bytes) throws Exception {
        File file = File.createTempFile("chm", ".bin");
        file.deleteOnExit();
        // The whole backing array is written whatever the buffer position, so bytes never put stay
        // zero.
        Files.write(file.toPath(), bytes.array());
        return new RandomAccessFile(file, "r");
    }

    private static ByteBuffer le(int size) {
        return ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
    }

    @Test
    public void lzxcVersion2HeaderScalesWindowAndCountsResetBlocks() throws Exception {
        // 28 bytes in total: the size, the LZXC signature and five ints. With version 2, the 2
        // given for reset interval and window size both come back as 65536, that is 2 times 32768,
        // and 65536 = 2^16 gives 16 window bits.
        ByteBuffer b = le(28).putInt(28).put("LZXC".getBytes()).putInt(2).putInt(2).putInt(2).putInt(1).putInt(0);
        LzxcHeader header = new LzxcHeader();
        assertTrue(header.readHeader(fileOf(b)));
        assertEquals(65536, header.resetInterval);
        assertEquals(65536, header.windowSize);
        assertEquals(16, header.getWindowBits());
        assertEquals(2, header.resetBlocks);
    }

    @Test
    public void lzxcHeaderWithWrongSignatureIsRefused() throws Exception {
        // Identical layout except for the signature.
        ByteBuffer b = le(28).putInt(28).put("LZXD".getBytes()).putInt(2).putInt(2).putInt(2).putInt(1);
        assertFalse(new LzxcHeader().readHeader(fileOf(b)));
    }

    @Test
    public void resetTableReadsSizesAndEntries() throws Exception {
        // 56 bytes, as four ints of 16 bytes plus five longs of 40 bytes. The uncompressed length
        // is above 2^32, so it only matches when read as a full 64-bit value.
        ByteBuffer b = le(56).putInt(2).putInt(0).putInt(2).putInt(8)
                .putLong(0x1_0000_0001L).putLong(70000).putLong(32768).putLong(0).putLong(40000);
        LzxcResetTable table = new LzxcResetTable();
        assertTrue(table.readTable(fileOf(b), 56));
        assertEquals(0x1_0000_0001L, table.uncompressedLength);
        assertEquals(70000, table.compressedLength);
        assertEquals(2, table.resetTable.length);
        // The two entries after the first three longs are 0 and 40000.
        assertEquals(40000, table.resetTable[1]);
    }

    @Test
    public void resetTableOfAnotherVersionIsRefused() throws Exception {
        // A first int of 3 is a version readTable does not accept, so it refuses the data.
        assertFalse(new LzxcResetTable().readTable(fileOf(le(40).putInt(3)), 40));
    }
}
