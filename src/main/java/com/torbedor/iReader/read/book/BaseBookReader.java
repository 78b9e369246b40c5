/*
 * Shared reader behaviour for books opened through the native engine held in the inherited engine
 * and bookRecord fields. It builds the chapter list from the engine catalog, saves the reading
 * position, and moves highlights, notes and marks between the engine and BookDatabase. prepare
 * returns early on a null or unopened engine, and loadChapters skips a null one; the other
 * overrides call the engine directly. Highlight ids come from the database insert and are then
 * handed to the engine, so a database row and its engine item share one id.
 */
package com.torbedor.iReader.read.book;

import com.torbedor.iReader.JNI.highlight.BookHighLight;
import com.torbedor.iReader.JNI.parser.ChapterItem;
import com.torbedor.iReader.database.BookDatabase;
import com.torbedor.iReader.localserver.ProxyCallback;
import com.torbedor.iReader.util.CommonUtil;

import java.util.ArrayList;

public abstract class BaseBookReader extends BaseBook {
    protected BaseBookReader(String filePath) {
        super(filePath);
    }

    @Override
    public ArrayList loadChapters(boolean index) {
        if (chapterList == null) {
            chapterList = new ArrayList();
            if (engine != null) {
                int count = engine.getCatalogCount();
                for (int i = 0; i < count; i++) {
                    ChapterItem item = (ChapterItem) engine.getCatalogItemByPositon(i);
                    chapterList.add(item);
                }
            }
        }
        return (ArrayList) chapterList;
    }

    @Override
    public final void addHighlight(BookHighLight high1) {
        BookDatabase.getInstance().deleteHighlight(high1.id);
        engine.deleteHighlightItem(high1.id, high1.getType());
    }

    @Override
    public final void addNote(BookHighLight high, String note) {
        int len = high.getType();
        high.remark = note;
        BookDatabase.getInstance().updateHighlight(high);
        engine.editHighlightItem(high.id, len, high.getType());
    }

    @Override
    public ProxyCallback getProxyCallback() {
        return null;
    }

    @Override
    public final void prepare() {
        if (engine == null || !engine.isBookOpened()) {
            return;
        }
        String path = engine.getPosition();
        if (path != null) {
            bookRecord.url = path;
            bookRecord.scrollRatio = engine.getPositionPercent();
            bookRecord.createdTime = System.currentTimeMillis();
            if (bookRecord.bookRowId == -1) {
            	BookDatabase.getInstance().insertBook(bookRecord);
            } else {
            	BookDatabase.getInstance().updateBook(bookRecord);
            }
        }
    }

    @Override
    public final boolean supportsBookmarks() {
        boolean result = false;
        String path = engine.getPosition();
        if (path != null) {
            HighlightRecord record = new HighlightRecord();
            record.positionStart = path;
            record.opacity = engine.getPositionPercent();
            record.bookRef = bookRecord.bookRowId;
            record.remarkText = CommonUtil.truncateTitle(engine.getPositionContent());
            record.createdTime = System.currentTimeMillis();
            long mark = BookDatabase.getInstance().insertMark(record);
            if (mark != -1) {
                result = true;
            }
        }
        return result;
    }

    @Override
    public final boolean supportsTextSearch() {
        boolean result = false;
        String path = engine.getPosition();
        if (path != null) {
            HighlightRecord record = new HighlightRecord();
            record.positionStart = path;
            record.bookRef = bookRecord.bookRowId;
            result = BookDatabase.getInstance().hasMark(record.bookRef, record.positionStart);
        }
        return result;
    }

    @Override
    public boolean supportsNotes() {
        return false;
    }

    @Override
    public boolean isCached() {
        return false;
    }

    @Override
    public final ArrayList getNotes() {
        return BookDatabase.getInstance().queryMarks(bookRecord.bookRowId);
    }

    @Override
    public final ArrayList getMarks() {
        return BookDatabase.getInstance().queryHighlights(bookRecord.bookRowId);
    }

    @Override
    public final void close() {
        engine.clearHighlightItems();
    }

    @Override
    public final long getFileSize() {
        BookHighLight high = new BookHighLight();
        high.bookId = bookRecord.bookRowId;
        high.positionS = engine.getHighlightPosition(true);
        high.positionE = engine.getHighlightPosition(false);
        high.summary = engine.getHighlightContent(-1, 0);
        high.remark = null;
        high.id = BookDatabase.getInstance().insertHighlight(high);
        engine.createHighlight(high.id, high.getType());
        return high.id;
    }
}
