package com.torbedor.iReader.read.book;

/**
 * Row shape for highlights and marks. ChmBook fills positionStart with a page path inside the
 * archive.
 */
public final class HighlightRecord {

    public long id;
    public long bookRef;
    public String positionStart;
    public long createdTime;
    public int colorIndex;
    public float opacity;
    public String remarkText;

    public HighlightRecord() {
    }

    /** A bookmark's row in the lists shows its text, else its position. */
    @Override
    public String toString() {
        return remarkText == null || remarkText.length() == 0 ? positionStart : remarkText;
    }

}
