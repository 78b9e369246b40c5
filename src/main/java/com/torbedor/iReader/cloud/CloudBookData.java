/*
 * Serializable holder for one book record and its cloud highlight and bookmark lists, reached
 * through plain getters and setters on public fields.
 */
package com.torbedor.iReader.cloud;

import com.torbedor.iReader.read.book.BookRecord;

import java.io.Serializable;
import java.util.ArrayList;

public final class CloudBookData implements Serializable {
    public BookRecord book;
    /**
     * Raw list whose element type is whatever the caller of setHighLights supplies; nothing here
     * checks it.
     */
    public ArrayList highLights;
    public ArrayList bookmarks;

    public final BookRecord getBook() {
        return this.book;
    }

    public final void setBook(BookRecord record) {
        this.book = record;
    }

    public final void setHighLights(ArrayList cloudArray) {
        this.highLights = cloudArray;
    }

    public final ArrayList getHighLights() {
        return this.highLights;
    }

    public final void setBookmarks(ArrayList cloudArray) {
        this.bookmarks = cloudArray;
    }

    public final ArrayList getBookmarks() {
        return this.bookmarks;
    }
}
