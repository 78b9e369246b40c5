/*
 * Plain data holder for one book's row, with public fields that callers read and write directly.
 * The path constructor sets the row id to -1 and derives a display name from the path. getPinyin
 * and getCover fill their field from the name on first use and cache the result.
 */
package com.torbedor.iReader.read.book;

import com.torbedor.iReader.JNI.icu;
import com.torbedor.iReader.bookshelf.search.ShelfTextUtil;

public final class BookRecord {

    public long bookRowId;
    public String path;
    public String name;
    public int bookId;
    public String title;
    public String layout;
    public String author;
    public String cover;
    public long fileSize;
    public long lastReadTime;

    public boolean finished;
    public float scrollRatio;

    public String extra;
    public int type;

    public String url;
    public int chapterNumber;
    public int scalePercent;
    public float posY;
    public float posX;

    public String chmIndex;

    public int offset = 0;
    public int lines = 0;

    public int pageNumber;
    public int pageCount;
    public String publisher;
    public String summary;

    public int version;
    public String summaryText;
    public String remark;
    public String coverPath;
    public String category;
    public String tags;
    public int readCount;
    public int sortOrder;
    public int chapterIndex;
    public boolean favorite;
    public boolean hidden;
    public int markers = 0;
    public String pinyin;

    public String fingerprint;
    public long createdTime;

    // Columns of booklist that no field above holds: coverusedef, shelfcandel, readtotaltime,
    // shelfweight (-1000 marks the network library row), isbn, publishdate.
    public boolean coverUseDefault;
    public boolean shelfCanDelete;
    public int readTotalTime;
    public int readProgress;
    public String isbn;
    public String publishDate;

    public BookRecord() {
    }

    /**
     * The row id stays -1 until BaseBook stores the id returned by insertBook.
     */
    public BookRecord(String bookPath) {
        this.bookRowId = -1;
        setPath(bookPath);
    }

    /**
     * Computed only when empty and then cached, so a later change to name leaves the old pinyin in
     * place.
     */
    public final String getPinyin() {
        if (pinyin == null || pinyin.equals("")) {
            pinyin = icu.getPinYinStr(name);
        }
        return pinyin;
    }

    /**
     * Example: "/sd/《Title》v2.txt" gives the file name "《Title》v2.txt", then "《Title》v2" without
     * the extension, then "Title" from between the last pair of brackets. Only the last dot is
     * cut, so "x.tar.gz" gives "x.tar". A null path throws.
     */
    public final void setPath(String path) {
        this.path = path;
        int i = this.path.lastIndexOf('/');
        if (-1 != i) {
            this.name = this.path.substring(i + 1, this.path.length());
        } else {
            this.name = this.path;
        }
        i = this.name.lastIndexOf(".");
        if (-1 != i) {
            this.name = this.name.substring(0, i);
        }
        String bookName = this.name;
        int p1 = bookName.lastIndexOf("《");
        int p2 = bookName.lastIndexOf("》");
        if (p1 != -1 && p2 != -1 && p1 < p2) {
            if (p1 + 1 <= bookName.length()) {
                this.name = bookName.substring(p1 + 1, p2);
            }
        }
    }

    /**
     * Fills cover from the name's pinyin key when it is empty. Any exception is swallowed, so the
     * result can still be null or empty.
     */
    public final String getCover() {
        try {
            if (this.cover == null || this.cover.equals("")) {
                this.cover = ShelfTextUtil.getPinyinKey(this.name);
            }
        } catch (Exception e) {
        }
        return this.cover;
    }
}
