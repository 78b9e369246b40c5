/*
 * Assembles a CHM file in memory and writes it out. addStored appends raw bytes to section 0.
 * addLzx hand-encodes one LZX stream and stores it, with its control data and reset table, in
 * section 0; it lists its two pages as section 1 entries. write must come last: it lists every
 * recorded entry in one PMGL chunk, then writes the ITSF header, the ITSP header, that chunk and
 * section 0, in that order.
 */
package com.torbedor.iReader.chm;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Builds small CHM files for the tests, after the published ITSF/ITSP/PMGL layout, with an LZX
 * section made of one verbatim block (literals and a repeated-offset match) followed by one stored
 * block that runs past the first 32 KB frame.
 */
public final class ChmBuilder {
    static final String CONTENT = "::DataSpace/Storage/MSCompressed/Content";
    static final String CONTROL = "::DataSpace/Storage/MSCompressed/ControlData";
    static final String RESET = "::DataSpace/Storage/MSCompressed/Transform/{7FC28940-9D31-11D0-9B27-00A0C91E9C7C}/InstanceData/ResetTable";

    /**
     * Each entry holds its name, section, offset within the section and length, and write lists
     * them in the order added. A section 0 offset is that buffer's size just before the data went
     * in.
     */
    private final ArrayList<Object[]> entries = new ArrayList<Object[]>(); // name, section, offset, length
    private final ByteArrayOutputStream section0 = new ByteArrayOutputStream();

    /** MSB-first bits packed in 16-bit little-endian words, as LZX reads them. */
    static final class BitWriter {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        int acc;
        int n;

        /**
         * Takes the low count bits of value from the highest down; at every 16th bit the word is
         * written low byte first, so the word 0x1234 comes out as 0x34 then 0x12.
         */
        void bits(int value, int count) {
            for (int i = count - 1; i >= 0; i--) {
                acc = (acc << 1) | ((value >>> i) & 1);
                if (++n == 16) {
                    out.write(acc & 0xFF);
                    out.write((acc >>> 8) & 0xFF);
                    acc = 0;
                    n = 0;
                }
            }
        }

        /** 1 to 16 bits of padding up to the next word. */
        void alignForStored() {
            bits(0, n == 0 ? 16 : 16 - n);
        }

        void flush() {
            if (n > 0)
                bits(0, 16 - n);
        }
    }

    void addStored(String name, byte[] data) {
        entries.add(new Object[] { name, 0, (long) section0.size(), (long) data.length });
        section0.write(data, 0, data.length);
    }

    /**
     * Writes the 20 pretree lengths, 4 bits each, which give the canonical codes stated; the same
     * pretree is sent before each of the three runs of lengths.
     */
    private static void pretree(BitWriter w) {
        // pretree symbols 0 (len 2), 8 (len 1), 16 (len 2): codes 8 -> 0, 0 -> 10, 16 -> 11
        for (int i = 0; i < 20; i++)
            w.bits(i == 8 ? 1 : (i == 0 || i == 16) ? 2 : 0, 4);
    }

    private static void preSym(BitWriter w, int sym) {
        if (sym == 8)
            w.bits(0, 1);
        else if (sym == 0)
            w.bits(2, 2);
        else
            w.bits(3, 2);
    }

    /**
     * Section 1 holds verbatim (encoded as literals, and a run of its last byte as a repeated
     * match of 3) followed by stored. Window 64 KB, main tree of 512 symbols.
     */
    void addLzx(String verbatimName, byte[] verbatim, int matchAt, String storedName, byte[] stored) throws IOException {
        BitWriter w = new BitWriter();
        w.bits(0, 1); // no E8 translation
        int verbatimOut = verbatim.length;
        w.bits(1, 3);
        w.bits(verbatimOut >>> 8, 16);
        w.bits(verbatimOut & 0xFF, 8);
        // main tree: literals length 9 (delta 17-9 = 8), symbol 257 length 1 (delta 16), rest 0
        pretree(w);
        // Starting from all-zero lengths, pretree symbol 8 sets a length to 9 and symbol 16 sets
        // it to 1, since each symbol lowers the previous length modulo 17.
        for (int i = 0; i < 256; i++)
            preSym(w, 8);
        pretree(w);
        for (int i = 256; i < 512; i++)
            preSym(w, i == 257 ? 16 : 0);
        // length tree: empty
        pretree(w);
        // All 249 lengths stay 0: the single match has length 3, so no length symbol is ever
        // needed.
        for (int i = 0; i < 249; i++)
            preSym(w, 0);
        // literal i has code 256 + i in 9 bits; 257 (offset R0 = 1, length 3) is code 0
        for (int i = 0; i < verbatim.length; i++) {
            // At matchAt one bit emits symbol 257 and three input bytes are skipped, so
            // verbatim[matchAt-1] through verbatim[matchAt+2] must all be the same byte for the
            // output to match.
            if (i == matchAt) {
                w.bits(0, 1);
                i += 2;
                continue;
            }
            w.bits(256 + (verbatim[i] & 0xFF), 9);
        }
        // stored block
        w.bits(3, 3);
        // Block type 3 is stored; like the verbatim size, its size is 24 bits, written as the high
        // 16 bits then the low 8.
        w.bits(stored.length >>> 8, 16);
        w.bits(stored.length & 0xFF, 8);
        // The padding leaves no bit pending, so head holds the whole bit stream up to this point.
        w.alignForStored();
        byte[] head = w.out.toByteArray();
        ByteArrayOutputStream lzx = new ByteArrayOutputStream();
        lzx.write(head);
        for (int i = 0; i < 3; i++) {
            lzx.write(1);
            lzx.write(0);
            lzx.write(0);
            lzx.write(0);
        }
        int storedStart = lzx.size();
        lzx.write(stored);
        if ((stored.length & 1) != 0)
            lzx.write(0);
        // With the test's 47-byte page A, frame 1 begins 32721 bytes into the stored data; the
        // formula holds only while verbatim is shorter than 32768 bytes.
        long total = verbatim.length + stored.length;
        // frame 1 starts inside the stored data, where output byte 32768 is
        long frame1 = storedStart + (32768 - verbatim.length);

        byte[] content = lzx.toByteArray();
        // The compressed stream is itself a section 0 entry, and its offset there is where section
        // 1 begins.
        entries.add(new Object[] { CONTENT, 0, (long) section0.size(), (long) content.length });
        section0.write(content, 0, content.length);

        ByteArrayOutputStream control = new ByteArrayOutputStream();
        le32(control, 6);
        control.write("LZXC".getBytes("ISO-8859-1"));
        le32(control, 2); // version: sizes in 32 KB units
        le32(control, 4); // reset interval 128 KB
        le32(control, 2); // window 64 KB
        le32(control, 1); // windows per reset
        le32(control, 0);
        addStored(CONTROL, control.toByteArray());

        ByteArrayOutputStream reset = new ByteArrayOutputStream();
        // Frames are 32 KB of output, rounded up, so any total from 32769 to 65536 bytes gives 2.
        int frames = (int) ((total + 32767) / 32768);
        le32(reset, 2);
        le32(reset, frames);
        le32(reset, 8);
        // The header is four 32-bit and three 64-bit fields: 16 + 24 = 40 bytes.
        le32(reset, 0x28);
        le64(reset, total);
        le64(reset, content.length);
        le64(reset, 0x8000);
        le64(reset, 0);
        if (frames > 1)
            le64(reset, frame1);
        addStored(RESET, reset.toByteArray());

        entries.add(new Object[] { verbatimName, 1, 0L, (long) verbatim.length });
        entries.add(new Object[] { storedName, 1, (long) verbatim.length, (long) stored.length });
    }

    /**
     * The #SYSTEM body is version 3 and three records. Code 0 holds the contents file name and
     * code 2 the home page, each NUL-terminated. Code 4 holds a 28-byte record that begins with
     * lcid.
     */
    static byte[] system(String hhc, String home, int lcid) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        le32(b, 3);
        sysEntry(b, 0, (hhc + "\0").getBytes("ISO-8859-1"));
        sysEntry(b, 2, (home + "\0").getBytes("ISO-8859-1"));
        ByteArrayOutputStream lc = new ByteArrayOutputStream();
        le32(lc, lcid);
        for (int i = 0; i < 6; i++)
            le32(lc, 0);
        sysEntry(b, 4, lc.toByteArray());
        return b.toByteArray();
    }

    private static void sysEntry(ByteArrayOutputStream b, int code, byte[] data) {
        b.write(code & 0xFF);
        b.write(code >>> 8);
        b.write(data.length & 0xFF);
        b.write(data.length >>> 8);
        b.write(data, 0, data.length);
    }

    /**
     * Writes v at 7 bits per byte, highest group first, with the top bit set on every byte but the
     * last; 300 gives 0x82 0x2C, and 0 gives one zero byte.
     */
    private static void encInt(ByteArrayOutputStream b, long v) {
        int groups = 1;
        while ((v >>> (7 * groups)) != 0)
            groups++;
        for (int g = groups - 1; g >= 0; g--)
            b.write((int) ((v >>> (7 * g)) & 0x7F) | (g > 0 ? 0x80 : 0));
    }

    static void le32(ByteArrayOutputStream b, long v) {
        for (int i = 0; i < 4; i++)
            b.write((int) (v >>> (8 * i)) & 0xFF);
    }

    static void le64(ByteArrayOutputStream b, long v) {
        for (int i = 0; i < 8; i++)
            b.write((int) (v >>> (8 * i)) & 0xFF);
    }

    void write(String path) throws IOException {
        int chunkSize = 4096;
        ByteArrayOutputStream list = new ByteArrayOutputStream();
        for (Object[] e : entries) {
            byte[] name = ((String) e[0]).getBytes("UTF-8");
            encInt(list, name.length);
            list.write(name, 0, name.length);
            encInt(list, (Integer) e[1]);
            encInt(list, (Long) e[2]);
            encInt(list, (Long) e[3]);
        }
        ByteArrayOutputStream chunk = new ByteArrayOutputStream();
        chunk.write("PMGL".getBytes("ISO-8859-1"));
        // This is the free space after the 20-byte chunk header and the listing, so the whole
        // listing must fit in this one 4096-byte chunk.
        le32(chunk, chunkSize - 0x14 - list.size());
        le32(chunk, 0);
        le32(chunk, -1);
        le32(chunk, -1);
        list.writeTo(chunk);
        while (chunk.size() < chunkSize)
            chunk.write(0);

        ByteArrayOutputStream itsp = new ByteArrayOutputStream();
        itsp.write("ITSP".getBytes("ISO-8859-1"));
        le32(itsp, 1);
        le32(itsp, 0x54);
        le32(itsp, 10);
        le32(itsp, chunkSize);
        le32(itsp, 2);
        le32(itsp, 1);
        le32(itsp, -1);
        le32(itsp, 0);
        le32(itsp, 0);
        le32(itsp, -1);
        le32(itsp, 1);
        while (itsp.size() < 0x54)
            itsp.write(0);

        long dirOffset = 0x60;
        long dirLength = 0x54 + chunkSize;
        ByteArrayOutputStream itsf = new ByteArrayOutputStream();
        itsf.write("ITSF".getBytes("ISO-8859-1"));
        le32(itsf, 3);
        le32(itsf, 0x60);
        le32(itsf, 1);
        while (itsf.size() < 0x38)
            itsf.write(0);
        le64(itsf, 0);
        le64(itsf, 0);
        le64(itsf, dirOffset);
        le64(itsf, dirLength);
        // Section 0 follows the 0x60-byte ITSF header, the 0x54-byte ITSP header and the 4096-byte
        // chunk, so it starts at 0x10B4.
        le64(itsf, dirOffset + dirLength);

        FileOutputStream out = new FileOutputStream(path);
        itsf.writeTo(out);
        itsp.writeTo(out);
        chunk.writeTo(out);
        section0.writeTo(out);
        out.close();
    }
}
