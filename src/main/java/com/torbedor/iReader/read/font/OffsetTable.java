/*
 * Scratch holder for the six 16-bit fields that open an offset table.
 */
package com.torbedor.iReader.read.font;

 public final class OffsetTable
 {
     int majorVersion;
     int minorVersion;
     int numTables;
     int searchRange;
     int entrySelector;
     int rangeShift;
}
