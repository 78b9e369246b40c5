package com.torbedor.iReader.JNI.highlight;

/**
 * One highlight row of the "highlight" table. The start and end positions are kept both as the
 * engine's position strings and as numbers.
 */
public class BookHighLight {
    public long id;
    public long bookId;
    public int style;
    public int color;
    public String positionS;
    public String positionE;
    public long positionSL;
    public long positionEL;
    public String summary;
    public String remark;

    /**
     * The kind the engine draws: 1 for a highlight that carries a note, 0 for a plain one.
     */
    public int getType() {
        return remark == null || remark.length() == 0 ? 0 : 1;
    }

    /** A note's row in the lists: the highlighted text, then its remark. */
    @Override
    public String toString() {
        return getType() == 0 ? summary : summary + "\n" + remark;
    }
}
