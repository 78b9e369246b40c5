/*
 * Finds a font's family name, the name record with ID 1, in a TrueType-style font file or in the
 * first member of a font collection that yields one. readFontName opens the file and lets
 * TableDirectory parse a collection header, then seeks to each member's offset table and calls
 * readNameTable. When the header is not a collection (ERROR_BAD_TABLE), it rewinds and reads the
 * file as a single font. The file field and the four record objects are shared scratch state,
 * overwritten on every read, so readNameTable only works while readFontName holds the file open
 * and positioned at an offset table. The cancelled flag is checked in each loop so a scan can stop
 * early.
 */
package com.torbedor.iReader.read.font;

import com.torbedor.iReader.util.FileUtil;

import java.io.DataInput;
import java.io.IOException;
import java.io.RandomAccessFile;

public final class FontNameReader
{
	/**
	 * Allocates the scratch records once; every later read overwrites their fields instead of
	 * creating new objects.
	 */
	public FontNameReader()
	{
		this.tableDirectory = new TableDirectory();
		this.nameRecord = new NameRecord();
		this.offsetTable = new OffsetTable();
		this.tableRecord = new TableRecord();
		this.nameTableHeader = new NameTableHeader();
	}

	/**
	 * Expects the file pointer at an offset table. It returns a non-empty ID 1 name with language
	 * ID 2052 at once; otherwise the first non-empty ID 1 name; or null when there is no name
	 * table or no usable record.
	 */
	private String readNameTable() throws FontParseException, IOException {
	    String name = null;
	    int foundTable = 0;
	    final OffsetTable offsetTable = this.offsetTable;
	    final DataInput fileIn = this.file;
	    offsetTable.majorVersion = fileIn.readUnsignedShort();
	    offsetTable.minorVersion = fileIn.readUnsignedShort();
	    // The thrown detail packs both parts as major<<16|minor, so major 2, minor 1 gives
	    // 0x20001.
	    if (offsetTable.majorVersion != 1 || offsetTable.minorVersion != 0) {
	        throw new FontParseException(FontParseException.ERROR_BAD_VERSION, offsetTable.majorVersion << 16 | offsetTable.minorVersion);
	    }
	    offsetTable.numTables = fileIn.readUnsignedShort();
	    // These are read only to move the stream to the first table record.
	    offsetTable.searchRange = fileIn.readUnsignedShort();
	    offsetTable.entrySelector = fileIn.readUnsignedShort();
	    offsetTable.rangeShift = fileIn.readUnsignedShort();
	    int z = 0;
	    while (z < this.offsetTable.numTables) {
	        if (this.cancelled) {
	            break;
	        }
	        final TableRecord tableRecord = this.tableRecord;
	        final DataInput fileIn2 = this.file;
	        fileIn2.readFully(tableRecord.tag);
	        // Each table record is 16 bytes: a 4-byte tag, then three 32-bit fields. Masking with
	        // 0x7FFFFFFF clears the sign bit so each value is non-negative as an int.
	        tableRecord.length = (int)(fileIn2.readInt() & 0x7FFFFFFF);
	        tableRecord.offset = (int)(fileIn2.readInt() & 0x7FFFFFFF);
	        tableRecord.checksum = (int)(fileIn2.readInt() & 0x7FFFFFFF);
	        // 查找 "name" 表 (不区分大小写)
	        if ((this.tableRecord.tag[0] == 110 || this.tableRecord.tag[0] == 78) && (this.tableRecord.tag[1] == 97 || this.tableRecord.tag[1] == 65) && (this.tableRecord.tag[2] == 109 || this.tableRecord.tag[2] == 77) && (this.tableRecord.tag[3] == 101 || this.tableRecord.tag[3] == 69)) {
	            // Breaking here leaves tableRecord holding the name table's record, which the seek
	            // below depends on.
	            foundTable = 1;
	            break;
	        }
	        ++z;
	    }
	    if (foundTable != 0) {
	        // An absolute seek: the record's offset is treated as a position from the start of the
	        // file.
	        this.file.seek(this.tableRecord.offset);
	        final NameTableHeader nameTableHeader = this.nameTableHeader;
	        final DataInput fileIn3 = this.file;
	        nameTableHeader.format = fileIn3.readUnsignedShort();
	        nameTableHeader.count = fileIn3.readUnsignedShort();
	        nameTableHeader.stringOffset = fileIn3.readUnsignedShort();
	        // One buffer serves every record and grows only when a record is longer; a 200-byte
	        // name allocates 200 bytes, and later records reuse them.
	        byte[] buffer = new byte[128];
	        String bestName = null;
	        for (int i = 0; i < this.nameTableHeader.count && !this.cancelled; ++i) {
	            final NameRecord nameRecord = this.nameRecord;
	            final DataInput fileIn4 = this.file;
	            nameRecord.platformId = fileIn4.readUnsignedShort();
	            nameRecord.encodingId = fileIn4.readUnsignedShort();
	            nameRecord.languageId = fileIn4.readUnsignedShort();
	            nameRecord.nameId = fileIn4.readUnsignedShort();
	            nameRecord.length = fileIn4.readUnsignedShort();
	            nameRecord.offset = fileIn4.readUnsignedShort();
	            if (1 == nameRecord.nameId) {
	                // Name records are read one after another, so the position after this record
	                // is saved and restored before the next one is read.
	                final long backupAdress = this.file.getFilePointer();
	                // String data sits at table offset + stringOffset + record offset, so 1000 +
	                // 54 + 12 reads from byte 1066.
	                this.file.seek(this.tableRecord.offset + this.nameTableHeader.stringOffset + nameRecord.offset);
	                if (nameRecord.length > buffer.length) {
	                    buffer = new byte[nameRecord.length];
	                }
	                this.file.readFully(buffer, 0, nameRecord.length);
	                // Platform 1 strings are decoded as single-byte ISO-8859-1; every other
	                // platform is decoded as big-endian UTF-16.
	                String chartype = 1 == nameRecord.platformId ? "ISO-8859-1" : "UTF-16BE";
	                name = new String(buffer, 0, nameRecord.length, chartype);
	                System.out.println("***Font PlatID:" + nameRecord.platformId + " EncodingID:" + nameRecord.encodingId + "  Name:" + bestName);
	                // 2052: 简体中文名称优先
	                if (name.length() > 0 && nameRecord.languageId == 2052) {
	                    return name;
	                }
	                // 否则保留第一个非空名称
	                if (bestName != null || name.length() <= 0) {
	                    // Once a name is kept, later ones are dropped; an empty name with nothing
	                    // kept yet leaves name null.
	                    name = bestName;
	                }
	                this.file.seek(backupAdress);
	                bestName = name;
	            }
	        }
	        // Reached when the records run out or the scan is cancelled; the result is the kept
	        // name, which may be null.
	        name = bestName;
	    }
	    return name;
	}

	/**
	 * A .tmp name is rejected with a code-0 exception, and .otf goes to FileUtil.getNameWithoutExtension; the
	 * extension checks ignore case. Anything else is read first as a collection.
	 */
	public final String readFontName(final String fileName) throws FontParseException {
	    String result = null;
	    try {
	        if (fileName.toLowerCase().endsWith(".tmp")) {
	            throw new FontParseException();
	        }
	        if (fileName.toLowerCase().endsWith(".otf")) {
	            return FileUtil.getNameWithoutExtension(fileName);
	        }
	        // readNameTable reads through this field, so it must be set before any parsing.
	        this.file = new RandomAccessFile(fileName, "r");
	        try {
	            // readHeader throws ERROR_BAD_TABLE when the first four bytes are not the
	            // collection tag; the catch below turns that into a single-font read.
	            this.tableDirectory.readHeader(this.file);
	            for (int z = 0; z < this.tableDirectory.numTables; ++z) {
	                if (this.cancelled) {
	                    break;
	                }
	                // Seeks to each member's offset table; the first member whose name table gives
	                // a non-null name wins.
	                this.file.seek(this.tableDirectory.tableOffsets[z]);
	                result = this.readNameTable();
	                if (result != null) {
	                    break;
	                }
	            }
	        }
	        catch (FontParseException ex2) {
	            // 不是字体集合文件时, 从文件头读取单个字体
	            if (ex2.getCode() == FontParseException.ERROR_BAD_TABLE) {
	                // Rewinds because readHeader has already consumed the first four bytes.
	                this.file.seek(0L);
	                result = this.readNameTable();
	            }
	            else {
	                throw ex2;
	            }
	        }
	    }
	    catch (IOException ex) {
	        // I/O failures, such as a missing file or data ending early, are rethrown as ERROR_IO
	        // with the exception text as the message.
	        throw new FontParseException(ex.toString(), FontParseException.ERROR_IO);
	    }
	    finally {
	        // Errors on close are ignored so they cannot replace the result or the exception
	        // already in flight.
	        if (this.file != null) {
	            try {
	                this.file.close();
	            }
	            catch (IOException ignored) {
	            }
	        }
	    }
	   
	    return result;
	}

	/**
	 * Shared between readFontName, which opens and closes it, and readNameTable, which reads
	 * through it.
	 */
	RandomAccessFile file;
	TableDirectory tableDirectory;
	NameRecord nameRecord;
	OffsetTable offsetTable;
	TableRecord tableRecord;
	NameTableHeader nameTableHeader;
	/**
	 * Checked by the table and name loops. If it stops the table loop, readNameTable returns null;
	 * if it stops the name loop, the name kept so far is returned.
	 */
	boolean cancelled;
}
