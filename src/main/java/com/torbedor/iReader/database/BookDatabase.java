/*
 * Stores books (booklist), marks (marklist), highlights (highlight) and history entries (history)
 * in one SQLite database, and builds the CREATE TABLE text for marklist, highlight, download and
 * history. getInstance hands out one shared object, and open() must run before anything else,
 * because it creates the helpers and the writable database that every other method uses.
 * insertBook and updateBook write book rows, and readBook reads them back field by field, so all
 * three must keep the same column-to-field pairs. The book finders first delete rows whose path is
 * null, and deleting a PDF book also clears PdfDocumentManager's cache and record for that path.
 */
package com.torbedor.iReader.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.torbedor.iReader.JNI.highlight.BookHighLight;
import com.torbedor.iReader.PDF.ui.PdfDocumentManager;
import com.torbedor.iReader.online.HistoryItem;
import com.torbedor.iReader.read.book.BookRecord;
import com.torbedor.iReader.read.book.HighlightRecord;

import java.util.ArrayList;

public final class BookDatabase {
    /**
     * Created lazily by getInstance; internal calls such as the null-path purge also go through
     * getInstance(), so they act on this same object.
     */
    private static BookDatabase instance;
    /**
     * Kept after open() so ensureOpen can reopen database from it.
     */
    private BookDbHelper bookHelper;
    /**
     * Main writable database for every book, mark, highlight and history operation; it is null
     * until open() runs, so any call made before that throws.
     */
    private SQLiteDatabase database;
    /**
     * Second helper and its writable database, both created in open().
     */
    private MarketDbHelper auxHelper;
    private SQLiteDatabase auxDatabase;

    /**
     * Private so getInstance is the only way to obtain the object.
     */
    private BookDatabase() {
    }

    /**
     * Copies the booklist row at the cursor's current position into bookRecord, one column at a
     * time. Every column read here must be in the cursor, so callers query with a null projection
     * (all columns); the cursor from queryBooks lacks readzoom, readoffsetx and others and cannot
     * be passed in. Several columns land in fields with other names (charset to chmIndex,
     * readposition to url, downstatus to pageNumber), and insertBook and updateBook write the same
     * pairs back, so a change on one side must be mirrored on the others.
     */
    private static void readBook(BookRecord bookRecord, Cursor cursor) {
        bookRecord.bookRowId = cursor.getInt(cursor.getColumnIndex("id"));
        bookRecord.name = cursor.getString(cursor.getColumnIndex("name"));
        bookRecord.path = cursor.getString(cursor.getColumnIndex("path"));
        bookRecord.type = cursor.getInt(cursor.getColumnIndex("type"));
        bookRecord.coverPath = cursor.getString(cursor.getColumnIndex("coverpath"));
        // Booleans are stored as integers, and any value above 0 reads as true: 1 gives true, 0
        // gives false.
        boolean z = cursor.getInt(cursor.getColumnIndex("coverusedef")) > 0;
        bookRecord.coverUseDefault = z;
        bookRecord.chmIndex = cursor.getString(cursor.getColumnIndex("charset"));
        bookRecord.pinyin = cursor.getString(cursor.getColumnIndex("pinyin"));
        bookRecord.url = cursor.getString(cursor.getColumnIndex("readposition"));
        bookRecord.scrollRatio = cursor.getFloat(cursor.getColumnIndex("readpercent"));
        bookRecord.title = cursor.getString(cursor.getColumnIndex("readsummary"));
        bookRecord.createdTime = cursor.getLong(cursor.getColumnIndex("readlasttime"));
        bookRecord.readTotalTime = cursor.getInt(cursor.getColumnIndex("readtotaltime"));
        bookRecord.scalePercent = cursor.getInt(cursor.getColumnIndex("readzoom"));
        bookRecord.posX = cursor.getFloat(cursor.getColumnIndex("readoffsetx"));
        bookRecord.posY = cursor.getFloat(cursor.getColumnIndex("readoffsety"));
        bookRecord.author = cursor.getString(cursor.getColumnIndex("author"));
        bookRecord.isbn = cursor.getString(cursor.getColumnIndex("isbn"));
        bookRecord.bookId = cursor.getInt(cursor.getColumnIndex("bookid"));
        bookRecord.publisher = cursor.getString(cursor.getColumnIndex("pubisher"));
        bookRecord.publishDate = cursor.getString(cursor.getColumnIndex("publishdate"));
        bookRecord.layout = cursor.getString(cursor.getColumnIndex("class"));
        bookRecord.tags = cursor.getString(cursor.getColumnIndex("tags"));
        bookRecord.pageNumber = cursor.getInt(cursor.getColumnIndex("downstatus"));
        bookRecord.chapterNumber = cursor.getInt(cursor.getColumnIndex("downtotalsize"));
        bookRecord.extra = cursor.getString(cursor.getColumnIndex("downurl"));
        z = cursor.getInt(cursor.getColumnIndex("shelfcandel")) > 0;
        bookRecord.shelfCanDelete = z;
        bookRecord.readProgress = cursor.getInt(cursor.getColumnIndex("shelfweight"));
        z = cursor.getInt(cursor.getColumnIndex("shelfhide")) > 0;
        bookRecord.finished = z;
        bookRecord.readCount = cursor.getInt(cursor.getColumnIndex("newchapcount"));
        bookRecord.version = cursor.getInt(cursor.getColumnIndex("autoorder"));
        bookRecord.sortOrder = cursor.getInt(cursor.getColumnIndex("bookstatus"));
        bookRecord.cover = cursor.getString(cursor.getColumnIndex("ext_txt3"));
    }

    /**
     * Creates the instance on the first call and returns that same object afterwards; the object
     * still needs open() before use.
     */
    public final static BookDatabase getInstance() {
        if (null == instance) {
            instance = new BookDatabase();
        }
        return instance;
    }

    /**
     * Builds the CREATE TABLE text for marklist. uniquecheck is UNIQUE and insertMark fills it
     * with book ref plus position, so a second mark at the same place is rejected.
     */
    public static String getMarkTableSql() {
        ArrayList<ColumnDef> columns = new ArrayList<ColumnDef>();
        columns.add(new ColumnDef("id", "integer primary key autoincrement"));
        columns.add(new ColumnDef("uniquecheck", "text UNIQUE"));
        columns.add(new ColumnDef("markbookid", "integer"));
        columns.add(new ColumnDef("marksummary", "text"));
        columns.add(new ColumnDef("markposition", "text"));
        columns.add(new ColumnDef("markpercent", "text"));
        columns.add(new ColumnDef("markstyle", "integer"));
        columns.add(new ColumnDef("marktime", "text"));
        StringBuilder sBuilder = new StringBuilder();
        sBuilder.append("create table if not exists ");
        sBuilder.append("marklist");
        sBuilder.append(" (");
        int cls = columns.size();
        // Joins the "name type" pairs with commas, leaving out the comma only after the last
        // index, so the column list never ends with a trailing comma.
        for (int i = 0; i < cls; i++) {
            ColumnDef c = columns.get(i);
            if (c != null) {
                sBuilder.append(c.name);
                sBuilder.append(" ");
                sBuilder.append(c.type);
                if (i != cls - 1) {
                    sBuilder.append(",");
                }
            }
        }
        sBuilder.append(");");
        return sBuilder.toString();
    }

    /**
     * Builds the CREATE TABLE text for highlight; each highlight keeps its positions both as text
     * (positionstart/positionend) and as integers (positionstartL/positionendL), matching the two
     * forms held in BookHighLight.
     */
    public static String getHighlightTableSql() {
        ArrayList<ColumnDef> columns = new ArrayList<ColumnDef>();
        columns.add(new ColumnDef("id", "integer primary key autoincrement"));
        columns.add(new ColumnDef("bookid", "integer"));
        columns.add(new ColumnDef("uniquecheck", "text UNIQUE"));
        columns.add(new ColumnDef("summary", "text"));
        columns.add(new ColumnDef("remark", "text"));
        columns.add(new ColumnDef("style", "integer"));
        columns.add(new ColumnDef("color", "integer"));
        columns.add(new ColumnDef("positionstart", "text"));
        columns.add(new ColumnDef("positionend", "text"));
        columns.add(new ColumnDef("positionstartL", "integer"));
        columns.add(new ColumnDef("positionendL", "integer"));
        StringBuilder sBuilder = new StringBuilder();
        sBuilder.append("create table if not exists ");
        sBuilder.append("highlight");
        sBuilder.append(" (");
        int cls = columns.size();
        for (int i = 0; i < cls; i++) {
            ColumnDef c = columns.get(i);
            if (c != null) {
                sBuilder.append(c.name);
                sBuilder.append(" ");
                sBuilder.append(c.type);
                if (i != cls - 1) {
                    sBuilder.append(",");
                }
            }
        }
        sBuilder.append(");");
        return sBuilder.toString();
    }

    /**
     * Only paths ending in .pdf, compared case-insensitively (so "/books/A.PDF" qualifies), reach
     * PdfDocumentManager, where both the cache and the record for that path are cleared; null,
     * empty and other paths are ignored.
     */
    private static void clearPdfCache(String bookPath) {
        if (!TextUtils.isEmpty(bookPath) && bookPath.toLowerCase().endsWith(".pdf")) {
            PdfDocumentManager.getInstance().clearCache(bookPath);
            PdfDocumentManager.getInstance().clearRecord(bookPath);
        }
    }

    /**
     * Builds the CREATE TABLE text for download; path is UNIQUE, giving at most one row per file
     * path, and the key column is _id rather than id.
     */
    public static String getDownloadTableSql() {
        ArrayList<ColumnDef> columns = new ArrayList<ColumnDef>();
        columns.add(new ColumnDef("_id", "integer primary key autoincrement"));
        columns.add(new ColumnDef("type", "integer"));
        columns.add(new ColumnDef("path", "text UNIQUE"));
        columns.add(new ColumnDef("name", "text"));
        columns.add(new ColumnDef("url", "text"));
        columns.add(new ColumnDef("image_url", "text"));
        columns.add(new ColumnDef("file_size", "integer"));
        columns.add(new ColumnDef("status", "integer"));
        columns.add(new ColumnDef("size_str", "text"));
        StringBuilder sBuilder = new StringBuilder();
        sBuilder.append("create table if not exists ");
        sBuilder.append("download");
        sBuilder.append(" (");
        int cls = columns.size();
        for (int i = 0; i < cls; i++) {
            ColumnDef c = columns.get(i);
            if (c != null) {
                sBuilder.append(c.name);
                sBuilder.append(" ");
                sBuilder.append(c.type);
                if (i != cls - 1) {
                    sBuilder.append(",");
                }
            }
        }
        sBuilder.append(");");
        return sBuilder.toString();
    }

    public static String getHistoryTableSql() {
        ArrayList<ColumnDef> columns = new ArrayList<ColumnDef>();
        columns.add(new ColumnDef("_id", "integer primary key autoincrement"));
        columns.add(new ColumnDef("info", "text"));
        StringBuilder sBuilder = new StringBuilder();
        sBuilder.append("create table if not exists ");
        sBuilder.append("history");
        sBuilder.append(" (");
        int cls = columns.size();
        // Traced for these two columns, the result is "create table if not exists history (_id
        // integer primary key autoincrement,info text);".
        for (int i = 0; i < cls; i++) {
            ColumnDef c = columns.get(i);
            if (c != null) {
                sBuilder.append(c.name);
                sBuilder.append(" ");
                sBuilder.append(c.type);
                if (i != cls - 1) {
                    sBuilder.append(",");
                }
            }
        }
        sBuilder.append(");");
        return sBuilder.toString();
    }

    /**
     * Inserts a new highlight row and returns its autoincremented id, or -1 if SQLite reports an
     * error; that id is what updateHighlight, findHighlight and deleteHighlight later match on.
     */
    public final long insertHighlight(BookHighLight highlight) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("summary", highlight.summary);
        contentValues.put("remark", highlight.remark);
        contentValues.put("style", Integer.valueOf(highlight.style));
        contentValues.put("color", Integer.valueOf(highlight.color));
        contentValues.put("bookid", Long.valueOf(highlight.bookId));
        contentValues.put("positionstart", highlight.positionS);
        contentValues.put("positionend", highlight.positionE);
        contentValues.put("positionstartL", Long.valueOf(highlight.positionSL));
        contentValues.put("positionendL", Long.valueOf(highlight.positionEL));
        return database.insert("highlight", null, contentValues);
    }

    /**
     * Adds one history row holding only the info text; _id is autoincremented, and queryHistory
     * relies on it for newest-first order.
     */
    public final long insertHistory(HistoryItem historyItem) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("info", historyItem.info);
        return database.insert("history", null, contentValues);
    }

    /**
     * Returns -1 without touching the database when bookRecord is null or its path is null or
     * empty, so a stored book always has a path; otherwise returns SQLite's new row id, or -1 on
     * an insert error.
     */
    public final synchronized long insertBook(BookRecord bookRecord) {
        if (bookRecord != null && !TextUtils.isEmpty(bookRecord.path)) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("name", bookRecord.name);
            contentValues.put("path", bookRecord.path);
            contentValues.put("type", Integer.valueOf(bookRecord.type));
            contentValues.put("coverpath", bookRecord.coverPath);
            // Boolean values are stored as 1 or 0, and readBook turns them back with a > 0 test.
            contentValues.put("coverusedef", Boolean.valueOf(bookRecord.coverUseDefault));
            contentValues.put("charset", bookRecord.chmIndex);
            contentValues.put("pinyin", bookRecord.getPinyin());
            contentValues.put("readposition", bookRecord.url);
            contentValues.put("readpercent", Float.valueOf(bookRecord.scrollRatio));
            contentValues.put("readlasttime", Long.valueOf(bookRecord.createdTime));
            contentValues.put("readtotaltime", Integer.valueOf(bookRecord.readTotalTime));
            contentValues.put("readsummary", bookRecord.title);
            contentValues.put("readzoom", Integer.valueOf(bookRecord.scalePercent));
            contentValues.put("readoffsetx", Float.valueOf(bookRecord.posX));
            contentValues.put("readoffsety", Float.valueOf(bookRecord.posY));
            contentValues.put("author", bookRecord.author);
            contentValues.put("bookid", Integer.valueOf(bookRecord.bookId));
            contentValues.put("isbn", bookRecord.isbn);
            contentValues.put("pubisher", bookRecord.publisher);
            contentValues.put("publishdate", bookRecord.publishDate);
            contentValues.put("class", bookRecord.layout);
            contentValues.put("tags", bookRecord.tags);
            contentValues.put("downstatus", Integer.valueOf(bookRecord.pageNumber));
            contentValues.put("downtotalsize", Integer.valueOf(bookRecord.chapterNumber));
            contentValues.put("downurl", bookRecord.extra);
            contentValues.put("shelfcandel", Boolean.valueOf(bookRecord.shelfCanDelete));
            contentValues.put("shelfweight", Integer.valueOf(bookRecord.readProgress));
            contentValues.put("shelfhide", Boolean.valueOf(bookRecord.finished));
            contentValues.put("newchapcount", Integer.valueOf(bookRecord.readCount));
            contentValues.put("autoorder", Integer.valueOf(bookRecord.version));
            contentValues.put("bookstatus", Integer.valueOf(bookRecord.sortOrder));
            // ext_txt3 is written from getCover(), and readBook loads it back into cover.
            contentValues.put("ext_txt3", bookRecord.getCover());
            return database.insert("booklist", null, contentValues);
        }
        return -1;
    }

    /**
     * Saves a mark with its uniquecheck key, which is the book ref followed directly by
     * positionStart with no separator: bookRef 12 and position "345" give "12345". Because that
     * column is UNIQUE, inserting the same book and position again returns -1, and hasMark builds
     * the same key to test for it.
     */
    public final long insertMark(HighlightRecord highlightRecord) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("markbookid", Long.valueOf(highlightRecord.bookRef));
        contentValues.put("marksummary", highlightRecord.remarkText);
        contentValues.put("markposition", highlightRecord.positionStart);
        contentValues.put("markpercent", Float.valueOf(highlightRecord.opacity));
        contentValues.put("markstyle", Integer.valueOf(highlightRecord.colorIndex));
        contentValues.put("marktime", Long.valueOf(highlightRecord.createdTime));
        contentValues.put("uniquecheck", new StringBuilder(String.valueOf(highlightRecord.bookRef)).append(highlightRecord.positionStart).toString());
        return database.insert("marklist", null, contentValues);
    }

    /**
     * Deletes every booklist row whose path is null, then returns a cursor over the shelf columns
     * only. id is exposed as _id, the name Android's CursorAdapter expects. When orderBy is null,
     * rows come with the largest readlasttime first. The caller owns the cursor and must close it.
     */
    public final Cursor queryBooks(String selection, String orderBy, String[] selectionArgs) {
        getInstance().execSql("delete from booklist where path is null");
        String[] allCols = {
                "id AS _id",
                "name",
                "path",
                "coverpath",
                "bookid",
                "coverusedef",
                "type",
                "downstatus",
                "downurl",
                "downtotalsize",
                "shelfweight",
                "shelfcandel",
                "shelfhide",
                "newchapcount",
                "autoorder",
                "readlasttime",
                "readpercent",
                "class",
                "bookstatus",
                "author",
                "readsummary",
                "pinyin",
                "readposition",
                "ext_txt3"
        };
        if (orderBy == null) {
            orderBy = "readlasttime desc";
        }
        return database.query("booklist", allCols, selection, selectionArgs, null, null, orderBy);
    }

    /**
     * Matches the bookid column, not the row id used by findBookById, after the null-path purge.
     * Only the first matching row is read, even if several share a bookid; returns null when none
     * match, and closes the cursor in both cases.
     */
    public final synchronized BookRecord findBookByBookId(int bookId) {
        BookRecord bookRecord;
        getInstance().execSql("delete from booklist where path is null");
        Cursor query = database.query("booklist", null, "bookid=" + bookId, null, null, null, null);
        if (query.moveToFirst()) {
            // The record starts from an empty string and is then filled in full by readBook.
            bookRecord = new BookRecord("");
            readBook(bookRecord, query);
        } else {
            bookRecord = null;
        }
        if (query != null) {
            query.close();
        }
        return bookRecord;
    }

    /**
     * Must run before any other method, because it creates both helpers and opens their writable
     * databases; calling it again replaces the helpers and database references with new ones.
     */
    public final void open() {
        bookHelper = new BookDbHelper();
        database = bookHelper.getWritableDatabase();
        auxHelper = new MarketDbHelper();
        auxDatabase = auxHelper.getWritableDatabase();
    }

    /**
     * Moves every book whose class equals oldClass to newClass in one statement; a null oldClass
     * matches no rows, because "class = NULL" is never true in SQL.
     */
    public final synchronized void updateBookClass(String oldClass, String newClass) {
        database.execSQL("update booklist set class = ? where class = ?", new Object[]{newClass, oldClass});
    }

    /**
     * Returns true only if a marklist row with that id was removed.
     */
    public final boolean deleteMark(long id) {
        return database.delete("marklist", "id=" + id, null) > 0;
    }

    /**
     * Builds the same key as insertMark, markBookId followed directly by positionL, and reports
     * whether a mark with that key exists; 12 and "345" search for "12345".
     */
    public final boolean hasMark(long markBookId, String positionL) {
        Cursor query = database.query("marklist", null, "uniquecheck=?", new String[]{markBookId + positionL}, null, null, null);
        boolean found = query.getCount() > 0;
        query.close();
        return found;
    }

    /**
     * Deletes the book row with exactly this path, then clears PDF data for the path whether or
     * not a row matched; returns true if at least one row was deleted.
     */
    public final synchronized boolean deleteBookByPath(String bookPath) {
        boolean z = database.delete("booklist", "path =?", new String[]{bookPath}) > 0;
        // 删除 PDF 相关
        clearPdfCache(bookPath);
        return z;
    }

    /**
     * Overwrites every column of the highlight whose id equals highlight.id and returns the number
     * of rows changed, which is 0 when that id does not exist.
     */
    public final int updateHighlight(BookHighLight highlight) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("summary", highlight.summary);
        contentValues.put("remark", highlight.remark);
        contentValues.put("style", Integer.valueOf(highlight.style));
        contentValues.put("color", Integer.valueOf(highlight.color));
        contentValues.put("bookid", Long.valueOf(highlight.bookId));
        contentValues.put("positionstart", highlight.positionS);
        contentValues.put("positionend", highlight.positionE);
        contentValues.put("positionstartL", Long.valueOf(highlight.positionSL));
        contentValues.put("positionendL", Long.valueOf(highlight.positionEL));
        return database.update("highlight", contentValues, "id=" + highlight.id, null);
    }

    /**
     * Rewrites every column of the row picked by bookRowId, which readBook fills from the id
     * column; an id with no matching row updates nothing and returns 0. The column list mirrors
     * insertBook.
     */
    public final synchronized int updateBook(BookRecord bookRecord) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("name", bookRecord.name);
        contentValues.put("path", bookRecord.path);
        contentValues.put("type", Integer.valueOf(bookRecord.type));
        contentValues.put("coverpath", bookRecord.coverPath);
        contentValues.put("coverusedef", Boolean.valueOf(bookRecord.coverUseDefault));
        contentValues.put("charset", bookRecord.chmIndex);
        contentValues.put("pinyin", bookRecord.getPinyin());
        contentValues.put("readposition", bookRecord.url);
        contentValues.put("readpercent", Float.valueOf(bookRecord.scrollRatio));
        contentValues.put("readlasttime", Long.valueOf(bookRecord.createdTime));
        contentValues.put("readtotaltime", Integer.valueOf(bookRecord.readTotalTime));
        contentValues.put("readsummary", bookRecord.title);
        contentValues.put("readzoom", Integer.valueOf(bookRecord.scalePercent));
        contentValues.put("readoffsetx", Float.valueOf(bookRecord.posX));
        contentValues.put("readoffsety", Float.valueOf(bookRecord.posY));
        contentValues.put("author", bookRecord.author);
        contentValues.put("bookid", Integer.valueOf(bookRecord.bookId));
        contentValues.put("isbn", bookRecord.isbn);
        contentValues.put("pubisher", bookRecord.publisher);
        contentValues.put("publishdate", bookRecord.publishDate);
        contentValues.put("class", bookRecord.layout);
        contentValues.put("tags", bookRecord.tags);
        contentValues.put("downstatus", Integer.valueOf(bookRecord.pageNumber));
        contentValues.put("downtotalsize", Integer.valueOf(bookRecord.chapterNumber));
        contentValues.put("downurl", bookRecord.extra);
        contentValues.put("shelfcandel", Boolean.valueOf(bookRecord.shelfCanDelete));
        contentValues.put("shelfweight", Integer.valueOf(bookRecord.readProgress));
        contentValues.put("shelfhide", Boolean.valueOf(bookRecord.finished));
        contentValues.put("newchapcount", Integer.valueOf(bookRecord.readCount));
        contentValues.put("autoorder", Integer.valueOf(bookRecord.version));
        contentValues.put("bookstatus", Integer.valueOf(bookRecord.sortOrder));
        contentValues.put("ext_txt3", bookRecord.getCover());
        return database.update("booklist", contentValues, "id=" + bookRecord.bookRowId, null);
    }

    /**
     * Exact match on path, passed as a bound argument, after the null-path purge; returns the
     * first matching row as a record, or null.
     */
    public final synchronized BookRecord findBookByPath(String bookPath) {
        BookRecord bookRecord;
        getInstance().execSql("delete from booklist where path is null");
        Cursor query = database.query("booklist", null, "path=?", new String[]{bookPath}, null, null, null);
        if (query.moveToFirst()) {
            bookRecord = new BookRecord("");
            readBook(bookRecord, query);
        } else {
            bookRecord = null;
        }
        if (query != null) {
            query.close();
        }
        return bookRecord;
    }

    /**
     * Deletes every mark of the given book and returns true if any was removed.
     */
    public final boolean deleteMarksByBookId(long bookId) {
        return database.delete("marklist", "markbookid=" + bookId, null) > 0;
    }

    /**
     * Updates only ext_txt3, from getCover(), on the row picked by bookRowId and leaves all other
     * columns untouched.
     */
    public final synchronized int updateBookExtText(BookRecord bookRecord) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("ext_txt3", bookRecord.getCover());
        return database.update("booklist", contentValues, "id=" + bookRecord.bookRowId, null);
    }

    /**
     * Hands out the same shared database object the other methods use; it is null before open().
     */
    public final SQLiteDatabase getDatabase() {
        return database;
    }

    /**
     * Reads all marks of one book, newest marktime first, into HighlightRecord objects, and
     * returns an empty list when there are none. Columns map back as insertMark wrote them:
     * markpercent to opacity, markstyle to colorIndex, marksummary to remarkText.
     */
    public final ArrayList queryMarks(long markBookId) {
        ArrayList arrayList = new ArrayList();
        Cursor query = database.query("marklist", null, "markbookid=" + markBookId, null, null, null, "marktime DESC");
        while (query.moveToNext()) {
            HighlightRecord highlightRecord = new HighlightRecord();
            highlightRecord.id = query.getLong(query.getColumnIndex("id"));
            highlightRecord.bookRef = query.getLong(query.getColumnIndex("markbookid"));
            highlightRecord.positionStart = query.getString(query.getColumnIndex("markposition"));
            highlightRecord.opacity = query.getFloat(query.getColumnIndex("markpercent"));
            highlightRecord.remarkText = query.getString(query.getColumnIndex("marksummary"));
            highlightRecord.colorIndex = query.getInt(query.getColumnIndex("markstyle"));
            highlightRecord.createdTime = query.getLong(query.getColumnIndex("marktime"));
            arrayList.add(highlightRecord);
        }
        if (query != null) {
            query.close();
        }
        return arrayList;
    }

    /**
     * String.valueOf turns a null info into the text "null", so a null argument deletes rows whose
     * info is that literal string, not rows whose info is NULL.
     */
    public final boolean deleteHistoryByInfo(String info) {
        return database.delete("history", "info=?", new String[]{String.valueOf(info)}) > 0;
    }

    /**
     * Runs any statement on the main database while holding this object's lock; the finders and
     * queryBooks use it for the null-path purge.
     */
    public final synchronized void execSql(String execsql) {
        database.execSQL(execsql);
    }

    /**
     * Loads the row first, because its path is needed for PDF cleanup, which has to happen while
     * the row still exists; then deletes by row id. An unknown id skips the cleanup and returns
     * false.
     */
    public final synchronized boolean deleteBook(long bookId) {
        BookRecord bookRecord = findBookById(bookId);
        if (bookRecord != null) {
            clearPdfCache(bookRecord.path);
        }
        return database.delete("booklist", "id=" + bookId, null) > 0;
    }

    /**
     * The caller owns the returned cursor and must close it.
     */
    public final synchronized Cursor rawQuery(String sql) {
        return database.rawQuery(sql, null);
    }

    /**
     * Looks up by the primary key id, after the null-path purge; the returned record's bookRowId
     * is that same id, so it can go straight to updateBook or updateBookExtText.
     */
    public final synchronized BookRecord findBookById(long bookId) {
        BookRecord bookRecord;
        getInstance().execSql("delete from booklist where path is null");
        Cursor query = database.query("booklist", null, "id=" + bookId, null, null, null, null);
        if (query.moveToFirst()) {
            bookRecord = new BookRecord("");
            readBook(bookRecord, query);
        } else {
            bookRecord = null;
        }
        if (query != null) {
            query.close();
        }
        return bookRecord;
    }

    /**
     * Reopens the main database from the existing helper when it is null or closed; this needs
     * open() to have run, because bookHelper is only set there. Only the main database is checked.
     */
    public final void ensureOpen() {
        boolean z = database != null && database.isOpen();
        if (!z) {
            database = bookHelper.getWritableDatabase();
        }
    }

    /**
     * Returns true when the highlight with that id was removed.
     */
    public final boolean deleteHighlight(long id) {
        return database.delete("highlight", "id=" + id, null) > 0;
    }

    /**
     * Deletes every highlight of a book and returns true if at least one was removed.
     */
    public final boolean deleteHighlightsByBookId(long bookId) {
        return database.delete("highlight", "bookid=" + bookId, null) > 0;
    }

    /**
     * Cursor over all columns of a book's highlights, in no set order; the caller must close it.
     */
    public final Cursor queryHighlightCursor(long bookId) {
        return database.query("highlight", null, "bookid=" + bookId, null, null, null, null);
    }

    /**
     * Lists history rows newest first by descending _id; the caller closes the cursor.
     */
    public final Cursor queryHistory() {
        String[] allCols = new String[]{"_id", "info"};
        return database.query("history", allCols, null, null, null, null, "_id desc");
    }

    /**
     * Returns the highlight with this id, or null when there is none, using the same column
     * mapping as queryHighlights.
     */
    public final BookHighLight findHighlight(long id) {
        BookHighLight bookHighLight = null;
        Cursor query = database.query("highlight", null, "id=" + id, null, null, null, null);
        if (query.moveToFirst()) {
            bookHighLight = new BookHighLight();
            bookHighLight.id = query.getLong(query.getColumnIndex("id"));
            bookHighLight.bookId = query.getLong(query.getColumnIndex("bookid"));
            bookHighLight.style = query.getInt(query.getColumnIndex("style"));
            bookHighLight.color = query.getInt(query.getColumnIndex("color"));
            bookHighLight.positionSL = query.getLong(query.getColumnIndex("positionstartL"));
            bookHighLight.positionEL = query.getLong(query.getColumnIndex("positionendL"));
            bookHighLight.summary = query.getString(query.getColumnIndex("summary"));
            bookHighLight.remark = query.getString(query.getColumnIndex("remark"));
            bookHighLight.positionS = query.getString(query.getColumnIndex("positionstart"));
            bookHighLight.positionE = query.getString(query.getColumnIndex("positionend"));
        }
        if (query != null) {
            query.close();
        }
        return bookHighLight;
    }

    /**
     * Returns every highlight of a book, highest id (latest inserted) first, or an empty list when
     * there are none.
     */
    public final ArrayList queryHighlights(long bookId) {
        ArrayList arrayList = new ArrayList();
        Cursor query = database.query("highlight", null, "bookid=" + bookId, null, null, null, "id DESC");
        while (query.moveToNext()) {
            BookHighLight bookHighLight = new BookHighLight();
            bookHighLight.id = query.getLong(query.getColumnIndex("id"));
            bookHighLight.bookId = query.getLong(query.getColumnIndex("bookid"));
            bookHighLight.style = query.getInt(query.getColumnIndex("style"));
            bookHighLight.color = query.getInt(query.getColumnIndex("color"));
            bookHighLight.positionSL = query.getLong(query.getColumnIndex("positionstartL"));
            bookHighLight.positionEL = query.getLong(query.getColumnIndex("positionendL"));
            bookHighLight.summary = query.getString(query.getColumnIndex("summary"));
            bookHighLight.remark = query.getString(query.getColumnIndex("remark"));
            bookHighLight.positionS = query.getString(query.getColumnIndex("positionstart"));
            bookHighLight.positionE = query.getString(query.getColumnIndex("positionend"));
            arrayList.add(bookHighLight);
        }
        if (query != null) {
            query.close();
        }
        return arrayList;
    }

    /**
     * Deletes one history row by _id and returns true if it existed.
     */
    public final boolean deleteHistoryById(long id) {
        return database.delete("history", "_id=" + id, null) > 0;
    }
}
