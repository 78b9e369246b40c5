/*
 * Scratch holder for the name table's format, record count and string offset.
 */
package com.torbedor.iReader.read.font;

public final class NameTableHeader
{
     int format;
     int count;
     int stringOffset;
}
