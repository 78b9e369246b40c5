/*
 * Parses a font-collection header from a DataInput and leaves each member font's offset-table
 * position in tableOffsets for the caller to seek to. readHeader checks the four-byte tag, then
 * the version, then the font count, and throws a FontParseException with a different code for each
 * failure. This lets a caller tell a plain font (ERROR_BAD_TABLE) from a damaged collection
 * (ERROR_BAD_VERSION or ERROR_BAD_ARGUMENT).
 */
package com.torbedor.iReader.read.font;

import java.io.DataInput;
import java.io.IOException;
import java.io.RandomAccessFile;

 public final class TableDirectory
{
    int version;
    int numTables;
    long ttcOffsetA;
    long ttcOffsetB;
    long ttcOffsetC;
    long[] tableOffsets;
    byte[] tagBuffer;
    
    
    public TableDirectory()
    {
    	tagBuffer = new byte[4];
    }
    
    public final boolean readHeader(final DataInput dataInput) throws FontParseException, IOException {
    	this.tagBuffer[0] = 0;
        dataInput.readFully(this.tagBuffer);
        // 字体集合文件以 "ttcf" 开头 (不区分大小写)
        final boolean historic = (this.tagBuffer[0] == 116 || this.tagBuffer[0] == 84) && (this.tagBuffer[1] == 116 || this.tagBuffer[1] == 84) && (this.tagBuffer[2] == 99 || this.tagBuffer[2] == 67) && (this.tagBuffer[3] == 102 || this.tagBuffer[3] == 70);
        if (!historic) {
            throw new FontParseException(FontParseException.ERROR_BAD_TABLE, 0);
        }
        this.version = dataInput.readInt();
        // Only these two version values are accepted; with the larger one, three extra 32-bit
        // fields follow the offsets.
        if (this.version != 65536 && this.version != 131072) {
            throw new FontParseException(FontParseException.ERROR_BAD_VERSION, this.version);
        }
        this.numTables = dataInput.readInt();
        if (this.numTables < 0) {
            throw new FontParseException(FontParseException.ERROR_BAD_ARGUMENT, this.numTables);
        }
        // For a RandomAccessFile, a count that needs more than the remaining bytes at four per
        // offset is rejected before the array is allocated. For example, 1,000,000 fonts need
        // 4,000,000 bytes.
        if (dataInput instanceof RandomAccessFile) {
            final RandomAccessFile raf = (RandomAccessFile) dataInput;
            final long remaining = raf.length() - raf.getFilePointer();
            if ((long) this.numTables * 4L > remaining) {
                throw new FontParseException(FontParseException.ERROR_BAD_ARGUMENT, this.numTables);
            }
        }
        // The array is reused across calls and only ever grows, so it can be longer than
        // numTables; only the first numTables entries belong to this header.
        if (this.tableOffsets == null || this.tableOffsets.length < this.numTables) {
            this.tableOffsets = new long[this.numTables];
        }
        for (int z = 0; z < this.numTables; ++z) {
            this.tableOffsets[z] = (long)dataInput.readInt();
            // Clearing the sign bit keeps each offset non-negative for the later seek.
            this.tableOffsets[z] &= 0x7FFFFFFF;
        }
        if (this.version == 131072) {
            this.ttcOffsetA = dataInput.readInt();
            this.ttcOffsetA &= 0x7FFFFFFF;
            this.ttcOffsetB = dataInput.readInt();
            this.ttcOffsetB &= 0x7FFFFFFF;
            this.ttcOffsetC = dataInput.readInt();
            this.ttcOffsetC &= 0x7FFFFFFF;
        }
        // Returns only true; every failure is reported by an exception.
        return true;
    }
}
