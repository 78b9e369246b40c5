package com.torbedor.iReader.PDF.ui;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.read.book.BookRecord;
import com.torbedor.iReader.read.book.BookRecord2;
import com.torbedor.iReader.util.FileUtil;

import java.io.File;

/**
 * The PDF bookmarks, kept in their own database "db_local_bookmarks" (backed up and restored as
 * one file), one row per bookmarked page: book id, PDF path, page index and time of creation.
 */
public final class PdfDocumentManager extends SQLiteOpenHelper {
    private static PdfDocumentManager instance;

    private PdfDocumentManager() {
        super(APP.getAppContext(), "db_local_bookmarks", null, 1);
    }

    public static synchronized PdfDocumentManager getInstance() {
        if (instance == null) {
            instance = new PdfDocumentManager();
        }
        return instance;
    }

    /** Makes sure the bookmark database is open before a cursor row is read. */
    public static void prepare() {
        getInstance().getReadableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table if not exists bookmarks (_id integer primary key autoincrement,"
                + " bookid integer, path text, page integer, createtime integer)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** The bookmarks of a book, by page. */
    public Cursor queryBookmarks(int bookId) {
        return getReadableDatabase().query("bookmarks", null, "bookid = ?",
                new String[] { String.valueOf(bookId) }, null, null, "page");
    }

    /**
     * The bookmark at the cursor's row as a position: the path, the page index (in pageCount)
     * and the creation time.
     */
    public static PageInfo toPageInfo(Cursor cursor) {
        PageInfo info = new PageInfo();
        info.setFilePath(cursor.getString(cursor.getColumnIndex("path")));
        info.setPageCount(cursor.getInt(cursor.getColumnIndex("page")));
        info.setLastModified(cursor.getLong(cursor.getColumnIndex("createtime")));
        return info;
    }

    /** Removes the page thumbnails kept for the PDF. */
    public void clearCache(String path) {
        String thumb = PATH.getThumbPath(BookRecord2.of(new BookRecord(path)), 0, 0);
        FileUtil.deleteFile(new File(thumb).getParent());
    }

    /** Removes the PDF's bookmarks. */
    public void clearRecord(String path) {
        getWritableDatabase().delete("bookmarks", "path = ?", new String[] { path });
    }

    /**
     * Bookmarks the page of the book; a page already bookmarked is not added twice.
     * Returns whether a bookmark was added.
     */
    public boolean addBookmark(BookRecord2 book, int page) {
        SQLiteDatabase db = getWritableDatabase();
        Cursor c = db.query("bookmarks", new String[] { "_id" }, "bookid = ? and page = ?",
                new String[] { String.valueOf(book.book.bookId), String.valueOf(page) }, null, null, null);
        try {
            if (c.moveToFirst()) {
                return false;
            }
        } finally {
            c.close();
        }
        ContentValues values = new ContentValues();
        values.put("bookid", book.book.bookId);
        values.put("path", book.book.path);
        values.put("page", page);
        values.put("createtime", System.currentTimeMillis());
        return db.insert("bookmarks", null, values) != -1;
    }

    /** Removes the bookmark with the given row id. */
    public void deleteBookmark(long id) {
        getWritableDatabase().delete("bookmarks", "_id = ?", new String[] { String.valueOf(id) });
    }
}
