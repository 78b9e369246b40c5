package com.torbedor.iReader.cloud;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.torbedor.iReader.JNI.highlight.BookHighLight;
import com.torbedor.iReader.database.BookDatabase;
import com.torbedor.iReader.read.book.BookRecord;

import java.util.ArrayList;

/**
 * Book rows as the cloud screens see them. Besides the columns BookDatabase reads, a record here
 * carries the cloud state kept in the spare columns: ext_txt1 the last upload time (summary),
 * ext_txt2 the last restore time (publisher), ext_int1 the result mark (markers: 0 none, 1 done,
 * 2 failed).
 */
public final class BookRecordDao {
	private BookRecordDao() {
	}

	/**
	 * Every shelf book with a file that the cloud can keep apart (see isKeptApart; the placeholder
	 * row "Net_Book_Path" and rows without a path are left out), most recently read first.
	 */
	public static ArrayList<BookRecord> loadAllBooks() {
		ArrayList<BookRecord> books = new ArrayList<BookRecord>();
		Cursor cursor = BookDatabase.getInstance().getDatabase().rawQuery(
				"select id, ext_txt1, ext_txt2, ext_int1 from booklist where path is not null and path<>? and bookid>0"
						+ " and (select count(*) from booklist b where b.bookid=booklist.bookid)=1 order by readlasttime desc",
				new String[] { "Net_Book_Path" });
		try {
			while (cursor.moveToNext()) {
				BookRecord book = BookDatabase.getInstance().findBookById(cursor.getLong(0));
				if (book != null) {
					readCloudState(book, cursor.getString(1), cursor.getString(2), cursor.getInt(3));
					books.add(book);
				}
			}
		} finally {
			cursor.close();
		}
		return books;
	}

	/**
	 * True when the book id names one shelf row only. The cloud keys books by book id, so only
	 * such a book can be backed up, marked and restored as itself (local files all have 0).
	 */
	public static boolean isKeptApart(int bookId) {
		return bookId > 0 && DatabaseUtils.longForQuery(BookDatabase.getInstance().getDatabase(),
				"select count(*) from booklist where bookid=?", new String[] { String.valueOf(bookId) }) == 1;
	}

	/** The local record of a cloud book (bookId above 0), with its cloud state; null if none. */
	public static BookRecord findSpecialBook(int bookId) {
		if (bookId <= 0) {
			return null;
		}
		return findBookByBookId(bookId);
	}

	/** The first row with this book id, with its cloud state; null if none. */
	public static BookRecord findBookByBookId(int bookId) {
		BookRecord book = BookDatabase.getInstance().findBookByBookId(bookId);
		if (book != null) {
			Cursor cursor = BookDatabase.getInstance().getDatabase().rawQuery(
					"select ext_txt1, ext_txt2, ext_int1 from booklist where id=?",
					new String[] { String.valueOf(book.bookRowId) });
			try {
				if (cursor.moveToFirst()) {
					readCloudState(book, cursor.getString(0), cursor.getString(1), cursor.getInt(2));
				}
			} finally {
				cursor.close();
			}
		}
		return book;
	}

	private static void readCloudState(BookRecord book, String uploadTime, String restoreTime, int marker) {
		book.summary = uploadTime;
		book.publisher = restoreTime;
		book.markers = marker;
	}

	/** Bookmarks of the row, newest first. */
	public static ArrayList loadMarks(long rowId) {
		return BookDatabase.getInstance().queryMarks(rowId);
	}

	/** Highlights and notes of the row, newest first. */
	public static ArrayList loadHighLights(long rowId) {
		return BookDatabase.getInstance().queryHighlights(rowId);
	}

	/** The highlight of the row spanning exactly posS..posE, or null. */
	public static BookHighLight findHighLight(String posS, String posE, long rowId) {
		Cursor cursor = BookDatabase.getInstance().getDatabase().rawQuery(
				"select id from highlight where bookid=? and positionstart=? and positionend=?",
				new String[] { String.valueOf(rowId), String.valueOf(posS), String.valueOf(posE) });
		try {
			if (cursor.moveToFirst()) {
				return BookDatabase.getInstance().findHighlight(cursor.getLong(0));
			}
		} finally {
			cursor.close();
		}
		return null;
	}

	/** Stores the upload time (summary) and mark of a local row (by row id). */
	public static void updateExtTxt1(BookRecord book) {
		ContentValues values = new ContentValues();
		values.put("ext_txt1", book.summary);
		values.put("ext_int1", Integer.valueOf(book.markers));
		BookDatabase.getInstance().getDatabase().update("booklist", values, "id=?",
				new String[] { String.valueOf(book.bookRowId) });
	}

	/** Stores the restore time (publisher) and mark on the local rows of a cloud book (by book id). */
	public static void updateExtTxt2(BookRecord book) {
		ContentValues values = new ContentValues();
		values.put("ext_txt2", book.publisher);
		values.put("ext_int1", Integer.valueOf(book.markers));
		BookDatabase.getInstance().getDatabase().update("booklist", values, "bookid=?",
				new String[] { String.valueOf(book.bookId) });
	}
}
