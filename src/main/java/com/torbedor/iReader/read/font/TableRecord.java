/*
 * Scratch holder for one 16-byte table record; tag is a fixed 4-byte buffer.
 */
package com.torbedor.iReader.read.font;

public final class TableRecord
{
     byte[] tag;
     long length;
     long offset;
     long checksum;
   
     public TableRecord()
     {
    	 tag = new byte[4];
     }
}
