/*
 * Thin wrapper around a BookRecord that exposes its fields through accessors and fills in defaults
 * before the record is handed on.
 */
package com.torbedor.iReader.read.book;

import com.torbedor.iReader.app.PATH;

public final class BookRecord2 {
    public BookRecord book;
    private long lastOpenTime;

    public static BookRecord2 of(BookRecord book) {
        BookRecord2 bookRecord2 = new BookRecord2();
        bookRecord2.book = book;
        return bookRecord2;
    }

    public final BookRecord getBook() {
        return book;
    }

    /**
     * Truncates scrollRatio toward zero, so 42.9 gives 42.
     */
    public final int getPercent() {
        return (int) book.scrollRatio;
    }

    public final void setLastOpenTime(long millsecond) {
        lastOpenTime = millsecond;
    }

    public final void setCoverPath(String path) {
        book.coverPath = path;
    }

    /**
     * Sets a fixed type code. When coverPath is null or empty, it also derives the cover path from
     * the book's file path.
     */
    public final BookRecord prepareBookInfo() {
        book.type = 12;
        if (book.coverPath == null || "".equals(book.coverPath)) {
            book.coverPath = PATH.getCoverPathName(this.book.path);
        }
        return book;
    }

    public final void setUpdateTime(long val) {
        book.createdTime = val;
    }
}
