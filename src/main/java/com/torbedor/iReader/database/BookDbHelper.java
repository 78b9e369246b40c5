/*
 * Creates and versions the app's book database, iReader.db, through SQLiteOpenHelper. On first
 * creation, onCreate builds the booklist table from an ordered column list. It then builds the
 * mark, highlight, download and history tables from SQL supplied by BookDatabase, and the delete
 * triggers from TriggerManager. Last, it copies rows from an older database file if one is found.
 * Upgrades only call TriggerManager.release and leave the tables as they are, and downgrades do
 * nothing.
 */
package com.torbedor.iReader.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.read.book.BookRecord;
import com.torbedor.iReader.util.FileUtil;
import com.torbedor.iReader.util.StorageUtil;

import java.io.File;
import java.util.ArrayList;

public final class BookDbHelper extends SQLiteOpenHelper {
	/**
	 * Maps a BookRecord field by field onto a booklist row. Several columns hold a field with a
	 * different name, e.g. readsummary takes title, shelfweight takes readProgress and autoorder
	 * takes version, so any reader of booklist must use the same pairing. SQLiteDatabase.insert
	 * returns -1 instead of throwing, so a book whose path already exists (path is UNIQUE) is
	 * simply not added.
	 */
	private static void insertBook(SQLiteDatabase db, BookRecord book) {
		Log.i("LOG", "insertBook old:" + book.coverPath + " " + book.name);
		ContentValues values = new ContentValues();
		values.put("name", book.name);
		values.put("path", book.path);
		values.put("type", Integer.valueOf(book.type));
		values.put("coverpath", book.coverPath);
		// SQLite stores the Boolean as 1 or 0 in this integer column.
		values.put("coverusedef", Boolean.valueOf(book.coverUseDefault));
		values.put("charset", book.chmIndex);
		values.put("pinyin", book.pinyin);
		values.put("readposition", book.url);
		values.put("readpercent", Float.valueOf(book.scrollRatio));
		values.put("readlasttime", Long.valueOf(book.createdTime));
		values.put("readtotaltime", Integer.valueOf(book.readTotalTime));
		values.put("readsummary", book.title);
		values.put("readzoom", Integer.valueOf(book.scalePercent));
		values.put("readoffsetx", Float.valueOf(book.posX));
		values.put("readoffsety", Float.valueOf(book.posY));
		values.put("author", book.author);
		values.put("bookid", Integer.valueOf(book.bookId));
		values.put("isbn", book.isbn);
		values.put("pubisher", book.publisher);
		values.put("publishdate", book.publishDate);
		values.put("class", book.layout);
		values.put("tags", book.tags);
		values.put("downstatus", Integer.valueOf(book.pageNumber));
		values.put("downtotalsize", Integer.valueOf(book.chapterNumber));
		values.put("downurl", book.extra);
		values.put("shelfcandel", Boolean.valueOf(book.shelfCanDelete));
		values.put("shelfweight", Integer.valueOf(book.readProgress));
		values.put("shelfhide", Boolean.valueOf(book.finished));
		values.put("newchapcount", Integer.valueOf(book.readCount));
		values.put("autoorder", Integer.valueOf(book.version));
		db.insert("booklist", null, values);
	}

	// Copies the books of the old "iReader" database into the new book table.
	private static void migrateOldBooks(SQLiteDatabase db) {
		// The old database is a file named iReader inside the database directory, separate from
		// iReader.db. The path is joined by plain concatenation, so getDataBaseDir must end with a
		// separator.
		String oldDatabasePath = (new StringBuilder(String.valueOf(PATH.getDataBaseDir()))).append("iReader").toString();
		if (FileUtil.exists(oldDatabasePath)) {
			SQLiteDatabase oldDatabase = null;
			Cursor bookListCursor = null;
			try {
				oldDatabase = SQLiteDatabase.openDatabase(oldDatabasePath, null, SQLiteDatabase.OPEN_READONLY);
				bookListCursor = oldDatabase.query("booklist", null, null, null, null, null, null);
				// Each old row becomes a BookRecord holding name, path, charset, cover, last page
				// and last date. The filter and the type remap below then decide whether it is
				// inserted.
				for (; bookListCursor.moveToNext(); )
				{
					BookRecord book = new BookRecord();
					book.name = bookListCursor.getString(bookListCursor.getColumnIndex("name"));
					book.path = bookListCursor.getString(bookListCursor.getColumnIndex("path"));
					book.chmIndex = bookListCursor.getString(bookListCursor.getColumnIndex("charset"));
					book.coverPath = bookListCursor.getString(bookListCursor.getColumnIndex("cover"));
					book.url = bookListCursor.getString(bookListCursor.getColumnIndex("last_page"));
					book.createdTime = bookListCursor.getLong(bookListCursor.getColumnIndex("last_date"));
					// getColumnIndex returns -1 when the old table has no long_data3 column, and
					// then no row is filtered on it.
					if (bookListCursor.getColumnIndex("long_data3") != -1)
					{
						boolean isNull = bookListCursor.isNull(bookListCursor.getColumnIndex("long_data3"));
						boolean flag = false;
						if (!isNull)
								flag = true;
						// getInt reads a NULL as 0, and flag already excludes NULLs.
						int i = bookListCursor.getInt(bookListCursor.getColumnIndex("long_data3"));
						// Rows with a non-zero long_data3 are skipped
						if (flag && i != 0)
							continue;
					}
					// Prefix the stored path with the storage root if the file exists there
					try {
						String filePath = book.path;
						String sdcardPath = StorageUtil.getStoragePath();
						// Takes the first path segment of the storage path, e.g.
						// "/storage/emulated/0" gives "/storage", and puts it in front of the
						// stored path. If the storage path has no second slash, indexOf returns
						// -1, substring throws, and the catch leaves book.path unchanged.
						String rootDir = sdcardPath.substring(0, sdcardPath.indexOf("/", 1));
						if (rootDir == null || rootDir.equals("")) {
								rootDir = "";
						}
						filePath = rootDir + filePath;
						// The new path is kept only if a file exists there; otherwise the path
						// stays as stored.
						if ((new File(filePath)).exists()) {
								book.path = filePath;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Old type codes are translated to the new numbering, e.g. old 2 becomes 1 and
					// old 10 becomes 5. A row whose code is not listed here is read but never
					// inserted.
					switch (bookListCursor.getInt(bookListCursor.getColumnIndex("type")))
					{
					default:
						break;

					case 2:
						book.type = 1;
						insertBook(db, book);
						break;

					case 4:
						book.type = 2;
						insertBook(db, book);
						break;

					case 14:
						book.type = 9;
						// Only the types mapped to 9 and 10 carry over last_page_title, which
						// insertBook writes to readsummary.
						book.title = bookListCursor.getString(bookListCursor.getColumnIndex("last_page_title"));
						insertBook(db, book);
						break;

					case 15:
						book.type = 10;
						book.title = bookListCursor.getString(bookListCursor.getColumnIndex("last_page_title"));
						insertBook(db, book);
						break;

					case 12:
						book.type = 8;
						insertBook(db, book);
						break;

					case 10:
						book.type = 5;
						insertBook(db, book);
						break;

					case 1:
						book.type = 3;
						// Rows of old type 1 lose their last read position before they are
						// inserted.
						book.url = "";
						insertBook(db, book);
						break;
					}
				}
			} catch (Exception e) {
				// An error stops the loop, but rows inserted before it stay, because the exception
				// is caught here and onCreate goes on to finish normally.
				e.printStackTrace();
			} finally {
				// Both handles are closed whether the loop finished or failed; each can still be
				// null if opening or the query threw.
				if (bookListCursor != null)
					bookListCursor.close();
				if (oldDatabase != null)
					oldDatabase.close();
			}
		}
	}

	public BookDbHelper() {
		// Version 10: SQLiteOpenHelper calls onUpgrade when an existing file has a lower version
		// and onDowngrade when it has a higher one.
		super(APP.getAppContext(), "iReader.db", null, 10);
	}

	public void onCreate(SQLiteDatabase db) {
		// The order of this list is the column order of the created table.
		ArrayList columns = new ArrayList();
		columns.add(new ColumnDef("id", "integer primary key autoincrement"));
		columns.add(new ColumnDef("path", "text UNIQUE"));
		columns.add(new ColumnDef("name", "text"));
		columns.add(new ColumnDef("type", "text"));
		columns.add(new ColumnDef("coverpath", "text"));
		columns.add(new ColumnDef("coverusedef", "integer"));
		columns.add(new ColumnDef("charset", "text"));
		columns.add(new ColumnDef("pinyin", "text"));
		columns.add(new ColumnDef("readposition", "text"));
		columns.add(new ColumnDef("readpercent", "real"));
		columns.add(new ColumnDef("readlasttime", "text"));
		columns.add(new ColumnDef("readtotaltime", "integer"));
		columns.add(new ColumnDef("readsummary", "text"));
		columns.add(new ColumnDef("readzoom", "integer"));
		columns.add(new ColumnDef("readoffsetx", "text"));
		columns.add(new ColumnDef("readoffsety", "text"));
		columns.add(new ColumnDef("author", "text"));
		columns.add(new ColumnDef("bookid", "integer"));
		columns.add(new ColumnDef("isbn", "text"));
		columns.add(new ColumnDef("pubisher", "text"));
		columns.add(new ColumnDef("publishdate", "text"));
		columns.add(new ColumnDef("class", "text"));
		columns.add(new ColumnDef("tags", "text"));

		columns.add(new ColumnDef("downurl", "text"));
		columns.add(new ColumnDef("downtotalsize", "integer"));
		columns.add(new ColumnDef("shelfweight", "integer"));
		columns.add(new ColumnDef("shelfcandel", "integer"));
		columns.add(new ColumnDef("shelfhide", "integer"));
		columns.add(new ColumnDef("downstatus", "integer"));
		columns.add(new ColumnDef("newchapcount", "integer"));
		columns.add(new ColumnDef("autoorder", "integer"));

		columns.add(new ColumnDef("bookstatus", "integer"));

		columns.add(new ColumnDef("ext_txt1", "text"));
		columns.add(new ColumnDef("ext_txt2", "text"));
		columns.add(new ColumnDef("ext_txt3", "text"));
		columns.add(new ColumnDef("ext_int1", "integer"));
		columns.add(new ColumnDef("ext_int2", "integer"));
		columns.add(new ColumnDef("ext_int3", "integer"));

		StringBuilder sql = new StringBuilder();
		sql.append("create table if not exists ");
		sql.append("booklist");
		sql.append(" (");

		int size = columns.size();
		// Joins "name type" pairs with commas, e.g. "id integer primary key autoincrement,path
		// text UNIQUE,name text"; no comma follows the last index.
		for (int i = 0; i < size; i++)
		{
			ColumnDef col = (ColumnDef)columns.get(i);
			if (col != null)
			{
				sql.append(col.name);
				sql.append(" ");
				sql.append(col.type);

				if (i != size - 1)
					sql.append(",");
			}
		}

		sql.append(");");
		db.execSQL(sql.toString());
		db.execSQL(BookDatabase.getMarkTableSql());
		db.execSQL(BookDatabase.getHighlightTableSql());
		db.execSQL(BookDatabase.getDownloadTableSql());
		db.execSQL(BookDatabase.getHistoryTableSql());
		TriggerManager.getInstance();
		TriggerManager.createTriggers(db);
		// Migration runs last, after booklist and the other tables exist.
		migrateOldBooks(db);
	}

	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * No table is altered here, so an existing file keeps the schema it was created with.
	 */
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		TriggerManager.getInstance();
		TriggerManager.release();
	}
}
