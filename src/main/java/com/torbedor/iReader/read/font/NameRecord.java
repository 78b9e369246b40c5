/*
 * Scratch holder for the six 16-bit fields of one name record.
 */
package com.torbedor.iReader.read.font;

public final class NameRecord 
{
    int platformId;
    int encodingId;
    int languageId;
    int nameId;
    int length;
    int offset;
}
