/*
 * Turns an LZX-compressed byte array into its uncompressed bytes, one 32 KB frame at a time.
 * decode seeks each frame to its reset-table offset, resets state at reset points and reads the
 * translation header once per reset. It then alternates readBlockHeader and decodeRun until the
 * frame's bytes are in the sliding window. The bit reader, window position, repeated offsets and
 * Huffman lengths persist between calls, so blocks and matches can span frames. Each frame is
 * copied out of the window, E8-translated and written, and the input is then realigned to a 16-bit
 * word.
 */
package com.torbedor.iReader.lzxc;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Decoder of the LZX stream that holds a CHM's compressed section (::DataSpace/Storage/MSCompressed/Content),
 * written from the published LZX format: 16-bit little-endian words read most significant bit
 * first, 32 KB frames, verbatim, aligned-offset and uncompressed blocks, canonical Huffman trees
 * sent as deltas through a 20-symbol pretree, three repeated offsets, and the optional E8 call
 * translation. The state is reset every resetFrames frames, where each frame starts at the
 * compressed offset the reset table gives for it.
 */
public final class LzxDecoder {
    private static final int FRAME_SIZE = 32768;
    private static final int NUM_CHARS = 256;
    private static final int PRETREE_SYMS = 20;
    private static final int LENGTH_SYMS = 249;
    private static final int ALIGNED_SYMS = 8;
    private static final int TABLE_BITS = 16;

    /**
     * Per position slot, the number of extra offset bits and the smallest value the slot encodes
     * before decodeRun subtracts 2.
     */
    private static final int[] EXTRA_BITS = new int[51];
    private static final int[] POSITION_BASE = new int[51];

    static {
        // Fills pairs of slots with the same count, giving 0,0,0,0,1,1,2,2,3,3,... capped at 17,
        // the count slots 36 to 50 all get.
        for (int i = 0, j = 0; i < 51; i += 2) {
            EXTRA_BITS[i] = j;
            if (i + 1 < 51)
                EXTRA_BITS[i + 1] = j;
            if (i != 0 && j < 17)
                j++;
        }
        // Each base is the previous base plus the previous slot's span, giving
        // 0,1,2,3,4,6,8,12,16,24,32,...
        for (int i = 0, j = 0; i < 51; i++) {
            POSITION_BASE[i] = j;
            j += 1 << EXTRA_BITS[i];
        }
    }

    private final byte[] in;
    private int inPos;
    /**
     * bitBuf holds exactly bitsLeft unread bits, the next one highest; remove clears the consumed
     * top bits.
     */
    private long bitBuf;
    private int bitsLeft;

    /**
     * The window length is a power of two, so every access wraps windowPosn with windowMask.
     */
    private final byte[] window;
    private final int windowMask;
    private int windowPosn;
    private final int mainSyms;

    /**
     * The three most recent match offsets: set to 1 on each reset and loaded from a stored block's
     * header.
     */
    private int r0, r1, r2;
    private boolean headerRead;
    private int intelFileSize;
    private int intelCurPos;
    private int blockType;
    /**
     * blockRemaining carries over between frames; blockLength keeps the full length for the
     * odd-length padding check.
     */
    private int blockRemaining;
    private int blockLength;

    /**
     * Lengths persist from block to block because readLens decodes them as deltas from the old
     * values; only resetState zeroes them.
     */
    private final int[] mainLen;
    private final int[] lengthLen = new int[LENGTH_SYMS];
    private final int[] alignedLen = new int[ALIGNED_SYMS];
    private int[] mainTable;
    private int[] lengthTable;
    private int[] alignedTable;

    /**
     * @param in the whole compressed stream
     * @param windowBits log2 of the window size, 15 to 21
     */
    public LzxDecoder(byte[] in, int windowBits) throws IOException {
        if (windowBits < 15 || windowBits > 21)
            throw new IOException("LZX window bits out of range: " + windowBits);
        this.in = in;
        window = new byte[1 << windowBits];
        windowMask = window.length - 1;
        // Slots per window size; 15 bits gives 30 slots and 256 + 30*8 = 496 main symbols, and 21
        // bits gives 50 slots and 656.
        int slots = windowBits == 21 ? 50 : windowBits == 20 ? 42 : windowBits * 2;
        mainSyms = NUM_CHARS + (slots << 3);
        mainLen = new int[mainSyms];
    }

    private void resetState() {
        r0 = r1 = r2 = 1;
        headerRead = false;
        blockRemaining = 0;
        blockType = 0;
        java.util.Arrays.fill(mainLen, 0);
        java.util.Arrays.fill(lengthLen, 0);
    }

    // ---- bits ----

    private void ensure(int n) {
        while (bitsLeft < n) {
            // Bytes past the end of the input read as zero, so a truncated stream yields zero bits
            // here rather than an exception.
            int lo = inPos < in.length ? in[inPos] & 0xFF : 0;
            int hi = inPos + 1 < in.length ? in[inPos + 1] & 0xFF : 0;
            inPos += 2;
            // Each little-endian word goes below the bits already held, so bits come out most
            // significant first.
            bitBuf = (bitBuf << 16) | (hi << 8) | lo;
            bitsLeft += 16;
        }
    }

    private int peek(int n) {
        // Returns the top n held bits without consuming them; ensure(n) must come first.
        return (int) ((bitBuf >>> (bitsLeft - n)) & ((1L << n) - 1));
    }

    private void remove(int n) {
        bitsLeft -= n;
        bitBuf &= (1L << bitsLeft) - 1;
    }

    private int readBits(int n) {
        if (n == 0)
            return 0;
        ensure(n);
        int v = peek(n);
        remove(n);
        return v;
    }

    // ---- Huffman ----

    /** A lookup of TABLE_BITS bits: symbol << 5 | code length; null when no symbol has a code. */
    private static int[] buildTable(int[] lens, int count) throws IOException {
        int[] table = new int[1 << TABLE_BITS];
        int code = 0;
        boolean any = false;
        // Canonical codes: symbols get consecutive codes by length, then by symbol number, and a
        // code of length len fills 2^(16-len) entries. Lengths A=1, B=2, C=2 give A entries 0 to
        // 32767, B 32768 to 49151 and C 49152 to 65535.
        for (int len = 1; len <= TABLE_BITS; len++) {
            for (int sym = 0; sym < count; sym++) {
                if (lens[sym] != len)
                    continue;
                int shift = TABLE_BITS - len;
                int start = code << shift;
                int end = (code + 1) << shift;
                // Over-full lengths throw; entries left unfilled stay 0, which readSym rejects.
                if (end > table.length)
                    throw new IOException("LZX Huffman table overrun");
                for (int k = start; k < end; k++)
                    table[k] = (sym << 5) | len;
                code++;
                any = true;
            }
            code <<= 1;
        }
        return any ? table : null;
    }

    private int readSym(int[] table) throws IOException {
        if (table == null)
            throw new IOException("LZX symbol from an empty tree");
        // Always peeks 16 bits, which may include zero padding near the end, but removes only the
        // matched code's length.
        ensure(TABLE_BITS);
        int e = table[peek(TABLE_BITS)];
        int len = e & 31;
        if (len == 0)
            throw new IOException("LZX bad Huffman code");
        remove(len);
        return e >>> 5;
    }

    private void readLens(int[] lens, int first, int last) throws IOException {
        int[] pre = new int[PRETREE_SYMS];
        for (int i = 0; i < PRETREE_SYMS; i++)
            pre[i] = readBits(4);
        int[] preTable = buildTable(pre, PRETREE_SYMS);
        for (int x = first; x < last;) {
            int z = readSym(preTable);
            // 17 writes 4 to 19 zeros and 18 writes 20 to 51 zeros, both clipped at last.
            if (z == 17) {
                int y = readBits(4) + 4;
                while (y-- > 0 && x < last)
                    lens[x++] = 0;
            } else if (z == 18) {
                int y = readBits(5) + 20;
                while (y-- > 0 && x < last)
                    lens[x++] = 0;
            } else if (z == 19) {
                // 19 repeats one length 4 or 5 times, decoded as a delta from the old length at
                // the first position.
                int y = readBits(1) + 4;
                z = readSym(preTable);
                z = lens[x] - z;
                if (z < 0)
                    z += 17;
                while (y-- > 0 && x < last)
                    lens[x++] = z;
            } else {
                // Codes 0 to 16 give the new length as (old - code) mod 17; old 3 with code 5
                // gives 15.
                z = lens[x] - z;
                if (z < 0)
                    z += 17;
                lens[x++] = z;
            }
        }
    }

    private void readBlockHeader() throws IOException {
        blockType = readBits(3);
        // The 24-bit length comes as 16 high bits and then 8 low bits; 0x0001 followed by 0x00
        // gives 256.
        int hi = readBits(16);
        int lo = readBits(8);
        blockRemaining = blockLength = (hi << 8) | lo;
        switch (blockType) {
        case 2:
            // An aligned block reads eight 3-bit lengths and then falls through to read the trees
            // a verbatim block has.
            for (int i = 0; i < ALIGNED_SYMS; i++)
                alignedLen[i] = readBits(3);
            alignedTable = buildTable(alignedLen, ALIGNED_SYMS);
            // the rest is read as for a verbatim block
        case 1:
            // The main tree arrives in two parts, literals and then match symbols, each with its
            // own pretree.
            readLens(mainLen, 0, NUM_CHARS);
            readLens(mainLen, NUM_CHARS, mainSyms);
            mainTable = buildTable(mainLen, mainSyms);
            readLens(lengthLen, 0, LENGTH_SYMS);
            lengthTable = buildTable(lengthLen, LENGTH_SYMS);
            break;
        case 3:
            // Stored data starts on a word boundary: held bits are dropped, and when none are held
            // one 16-bit word is consumed and dropped first.
            if (bitsLeft == 0)
                ensure(16);
            bitsLeft = 0;
            bitBuf = 0;
            if (inPos + 12 > in.length)
                throw new IOException("LZX truncated stored block");
            r0 = ByteUtil.readInt(in, inPos);
            r1 = ByteUtil.readInt(in, inPos + 4);
            r2 = ByteUtil.readInt(in, inPos + 8);
            inPos += 12;
            break;
        default:
            throw new IOException("LZX bad block type " + blockType);
        }
    }

    /** Decodes matches and literals until at least run bytes are out; returns the bytes made. */
    private int decodeRun(int run) throws IOException {
        int made = 0;
        if (blockType == 3) {
            if (inPos + run > in.length)
                throw new IOException("LZX truncated stored block");
            for (int i = 0; i < run; i++)
                window[(windowPosn + i) & windowMask] = in[inPos + i];
            inPos += run;
            windowPosn += run;
            return run;
        }
        while (made < run) {
            int sym = readSym(mainTable);
            if (sym < NUM_CHARS) {
                window[windowPosn++ & windowMask] = (byte) sym;
                made++;
                continue;
            }
            sym -= NUM_CHARS;
            // The low 3 bits give length - 2, and 7 adds a length-tree symbol; a header of 7 with
            // symbol 10 gives 19.
            int matchLength = sym & 7;
            if (matchLength == 7)
                matchLength += readSym(lengthTable);
            matchLength += 2;
            // Slots 0 to 2 reuse a recent offset, and higher slots encode a new one.
            int slot = sym >>> 3;
            int offset;
            if (slot > 2) {
                int extra = slot >= 36 ? 17 : EXTRA_BITS[slot];
                if (blockType == 1) {
                    // In a verbatim block slot 3 means offset 1; otherwise the offset is base - 2
                    // plus the extra bits, so slot 6 (base 8, 2 bits) gives 6 to 9.
                    offset = slot == 3 ? 1 : POSITION_BASE[slot] - 2 + readBits(extra);
                } else {
                    offset = POSITION_BASE[slot] - 2;
                    // Here the low 3 bits come from the aligned tree; slot 10 (base 32, 4 bits)
                    // gives 30 + (1 bit << 3) + aligned symbol.
                    if (extra > 3) {
                        offset += readBits(extra - 3) << 3;
                        offset += readSym(alignedTable);
                    } else if (extra == 3) {
                        offset += readSym(alignedTable);
                    } else if (extra > 0) {
                        offset += readBits(extra);
                    } else {
                        // Slot 3 is the only slot above 2 with no extra bits, and here too it
                        // means offset 1.
                        offset = 1;
                    }
                }
                r2 = r1;
                r1 = r0;
                r0 = offset;
            } else if (slot == 0) {
                offset = r0;
            } else if (slot == 1) {
                // Reusing r1 or r2 swaps it with r0, so the offset just used is always first.
                offset = r1;
                r1 = r0;
                r0 = offset;
            } else {
                offset = r2;
                r2 = r0;
                r0 = offset;
            }
            if (offset <= 0 || offset > window.length)
                throw new IOException("LZX bad match offset " + offset);
            // Bytes are copied one at a time, so an offset shorter than the length repeats bytes;
            // offset 1 with length 5 writes the previous byte five times.
            for (int i = 0; i < matchLength; i++, windowPosn++)
                window[windowPosn & windowMask] = window[(windowPosn - offset) & windowMask];
            // A match is never split, so made can exceed run; decode checks it against the block
            // and the frame.
            made += matchLength;
        }
        return made;
    }

    private void translateE8(byte[] frame, int size, int frameIndex) {
        // Translation needs a nonzero file size, a frame index below 32768 and a frame longer than
        // 10 bytes; the last 10 bytes of a frame are never scanned.
        if (intelFileSize != 0 && frameIndex < 32768 && size > 10) {
            int curpos = intelCurPos;
            int end = size - 10;
            int i = 0;
            while (i < end) {
                if ((frame[i++] & 0xFF) != 0xE8) {
                    curpos++;
                    continue;
                }
                int abs = ByteUtil.readInt(frame, i);
                if (abs >= -curpos && abs < intelFileSize) {
                    // The target becomes relative to the E8 byte's output position; at position
                    // 100 with file size 1000, 336 becomes 236 and -50 becomes 950.
                    int rel = abs >= 0 ? abs - curpos : abs + intelFileSize;
                    frame[i] = (byte) rel;
                    frame[i + 1] = (byte) (rel >>> 8);
                    frame[i + 2] = (byte) (rel >>> 16);
                    frame[i + 3] = (byte) (rel >>> 24);
                }
                i += 4;
                curpos += 5;
            }
        }
        intelCurPos += size;
    }

    /**
     * Decodes the whole section into out.
     *
     * @param outLength   the uncompressed length of the section
     * @param frameStarts compressed offset of each 32 KB frame (the reset table), may be null
     * @param resetFrames frames between state resets (0: only at the start)
     */
    public void decode(OutputStream out, long outLength, long[] frameStarts, int resetFrames) throws IOException {
        byte[] frame = new byte[FRAME_SIZE];
        long done = 0;
        int frameIndex = 0;
        while (done < outLength) {
            // A frame with a reset-table entry starts at that offset with an empty bit buffer;
            // frames past the table continue where the last one stopped.
            if (frameStarts != null && frameIndex < frameStarts.length) {
                inPos = (int) frameStarts[frameIndex];
                bitsLeft = 0;
                bitBuf = 0;
            }
            if (frameIndex == 0 || (resetFrames > 0 && frameIndex % resetFrames == 0)) {
                resetState();
            }
            // One bit says whether a 32-bit file size follows as two 16-bit halves; without it the
            // size is 0 and translation stays off.
            if (!headerRead) {
                int hi = 0, lo = 0;
                if (readBits(1) != 0) {
                    hi = readBits(16);
                    lo = readBits(16);
                }
                intelFileSize = (hi << 16) | lo;
                headerRead = true;
            }
            // Frames are 32768 bytes except possibly the last; 70000 bytes give 32768, 32768 and
            // 4464.
            int size = (int) Math.min(FRAME_SIZE, outLength - done);
            int frameStart = windowPosn;
            int todo = size;
            while (todo > 0) {
                if (blockRemaining == 0)
                    readBlockHeader();
                // A block may end inside this frame or carry on into the next, and run never
                // crosses either end.
                int run = Math.min(blockRemaining, todo);
                int made = decodeRun(run);
                if (made > blockRemaining)
                    throw new IOException("LZX match past the block end");
                blockRemaining -= made;
                todo -= made;
                // a stored block of odd length is followed by one byte of padding
                if (blockType == 3 && blockRemaining == 0 && (blockLength & 1) != 0)
                    inPos++;
            }
            if (todo < 0)
                throw new IOException("LZX match past the frame end");
            // The window holds at least 32 KB, so the whole frame is still in it; translating this
            // copy leaves the window unchanged for later matches.
            for (int i = 0; i < size; i++)
                frame[i] = window[(frameStart + i) & windowMask];
            translateE8(frame, size, frameIndex);
            out.write(frame, 0, size);
            // realign the input to the next 16-bit word
            if ((bitsLeft & 15) != 0)
                remove(bitsLeft & 15);
            // Whole words fetched but unused are given back; 21 held bits lose 5, and the
            // remaining 16 move inPos back 2 bytes.
            inPos -= bitsLeft >> 3;
            bitsLeft = 0;
            bitBuf = 0;
            done += size;
            frameIndex++;
        }
    }
}
