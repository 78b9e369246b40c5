/*
 * Base for each book format, tying a file path to its database row and to a native engine. The
 * constructor finds or inserts the row and takes the saved URL as lastPosition. setEngine must run
 * before the engine-backed calls, which throw on a null engine. openBookAsync then runs openBook
 * on a new thread, and loadPosition copies the engine's book property into the row, loads
 * highlights and opens the saved position. createBook chooses the subclass from the file
 * extension.
 */
package com.torbedor.iReader.read.book;

import android.database.Cursor;

import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.JNI.engine.INavigation;
import com.torbedor.iReader.JNI.highlight.BookHighLight;
import com.torbedor.iReader.JNI.parser.Book_Property;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.database.BookDatabase;
import com.torbedor.iReader.localserver.ProxyCallback;
import com.torbedor.iReader.read.settings.SettingsHub;
import com.torbedor.iReader.util.FileUtil;
import com.torbedor.iReader.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseBook implements INavigation {

	protected String bookPath;
	protected String lastPosition;
	protected ProxyCallback layoutSettings;
	protected core engine;
	protected boolean restoreLastPosition;
	protected Book_Property bookProperty;
	protected boolean newRecord;
	protected BookRecord bookRecord;
	protected List chapterList;

	/**
	 * Deletes the row, then its marks and highlights by row id, then the book file, its cache file
	 * and its cover. It returns false only for a null record; it returns true otherwise, whatever
	 * the individual deletes report.
	 */
	public static boolean deleteBook(BookRecord bookRecord) {
		if (bookRecord == null)
			return false;
		long id = bookRecord.bookRowId;
		int bookId = bookRecord.bookId;
		String path = bookRecord.path;
		BookDatabase.getInstance().deleteBook(id);
		BookDatabase.getInstance().deleteMark(id);
		BookDatabase.getInstance().deleteHighlight(id);
		FileUtil.deleteFile(path);
		FileUtil.deleteFile(PATH.getBookCachePathNamePostfix(path));
		FileUtil.deleteFile(PATH.getCoverPathName(path));
		return true;
	}

	public static Book_Property readBookProperty(String path) {
		return core.getFileBookProperty(path);
	}

	/**
	 * getBookType is called here before the subclass constructor body has run, so overrides must
	 * return a constant rather than read subclass fields. For a new record, lastPosition is the
	 * record's unset url, so null.
	 */
	protected BaseBook(String path) {
		bookRecord = BookDatabase.getInstance().findBookByPath(path);
		if (bookRecord == null) {
			newRecord = true;
			bookRecord = new BookRecord(path);
			bookRecord.type = getBookType();
			bookRecord.layout = SettingsHub.getInstance().getGeneral().className;
			bookRecord.bookRowId = BookDatabase.getInstance().insertBook(
					bookRecord);
		}
		lastPosition = bookRecord.url;
	}

	public abstract ArrayList loadChapters(boolean forcePull);

	protected abstract int getBookType();

	/**
	 * Turns the engine's boolean into 1 on success and -1 on failure.
	 */
	protected int openBook() {
		if (engine.openBook(bookRecord.path)) {
			return 1;
		}
		return -1;
	}

	public void onPageChanged(int pageIndex) {
	}

	public abstract void prepare();

	public abstract void addNote(BookHighLight highLight, String js);

	public abstract void addHighlight(BookHighLight highLight);

	public final void setRestoreLastPosition(boolean restore) {
		this.restoreLastPosition = restore;
	}

	public void onClose() {
	}

	/**
	 * Does nothing when no engine is set or a book is already open. Otherwise openBook runs on a
	 * new thread and its result is not passed back.
	 */
	public final void openBookAsync() {
		if (this.engine != null && !this.engine.isBookOpened()) {
			new Thread(new OpenBookTask(this)).start();
		}
	}

	/**
	 * When the engine reports a property, author, name, id and type are copied into the row and
	 * saved before the position opens. The boolean from openPosition is the result.
	 */
	public boolean loadPosition() {
		this.bookProperty = this.engine.getBookProperty();
		if (this.bookProperty != null) {
			this.bookRecord.author = this.bookProperty.mBookAuthor;
			this.bookRecord.name = this.bookProperty.mBookName;
			this.bookRecord.bookId = this.bookProperty.mBookId;
			this.bookRecord.type = this.bookProperty.mBookType;
			BookDatabase.getInstance().updateBook(this.bookRecord);
		}
		this.engine.insertCover(PATH.getCoverDir() + "cover.xhtml");
		syncHighlights();
		return this.engine.openPosition(this.lastPosition,
				this.restoreLastPosition);
	}

	public abstract ProxyCallback getProxyCallback();

	public abstract boolean supportsBookmarks();

	public abstract boolean supportsTextSearch();

	public abstract boolean supportsNotes();

	public abstract boolean isCached();

	/**
	 * Stays false until loadPosition has read a non-null property.
	 */
	public boolean isZyEpubTrail() {
		return this.bookProperty == null ? false
				: this.bookProperty.mIsZYEpubTrail;
	}

	public abstract ArrayList getNotes();

	public abstract ArrayList getMarks();

	@Override
	public boolean onGotoPage(int pageIndex) {
		// A negative index is refused without calling the engine.
		if (pageIndex < 0) {
			return false;
		}
		return this.engine.onGotoPage(pageIndex);
	}

	@Override
	public boolean onGotoPosition(String position) {
		// A blank position is refused without calling the engine.
		if (StringUtil.isBlank(position)) {
			return false;
		}
		return this.engine.onGotoPosition(position);
	}

	/**
	 * Chapter and page moves return true whatever the engine does.
	 */
	@Override
	public boolean onNextChap() {
		this.engine.onNextChap();
		return true;
	}

	@Override
	public boolean onNextPage(int intX, int intY) {
		this.engine.onNextPage(intX, intY);
		return true;
	}

	@Override
	public boolean onPrevChap() {
		this.engine.onPrevChap();
		return true;
	}

	@Override
	public boolean onPrevPage(int intX, int intY) {
		this.engine.onPrevPage(intX, intY);
		return true;
	}

	public abstract void close();

	public abstract long getFileSize();

	public final String getBookPath() {
		return this.bookPath;
	}

	/**
	 * For each highlight row of this book, passes the id, start, end and a flag to the engine. The
	 * flag is 1 when the remark is non-null, so an empty remark also gives 1. Does nothing without
	 * an engine.
	 */
	public final void syncHighlights() {
		if (this.engine != null) {
			Cursor c = BookDatabase.getInstance().queryHighlightCursor(
					this.bookRecord.bookRowId);
			while (c.moveToNext()) {
				long id = c.getLong(c.getColumnIndex("id"));
				String start = c.getString(c.getColumnIndex("positionstart"));
				String end = c.getString(c.getColumnIndex("positionend"));
				String remark = c.getString(c.getColumnIndex("remark"));
				int hasRemark = remark == null ? 0 : 1;
				this.engine.addHighlightItem(id, hasRemark, start, end);
			}
			c.close();
		}
	}

	public final void setEngine(core engine) {
		this.engine = engine;
	}

	public final void setBookPath(String bookPath) {
		this.bookPath = bookPath;
	}

	public final void setLastPosition(String lastPosition) {
		this.lastPosition = lastPosition;
	}

	public final boolean isNewRecord() {
		return this.newRecord;
	}

	public final BookRecord getBookRecord() {
		return this.bookRecord;
	}

	@Override
	public boolean hasPrevChap() {
		return this.engine.hasPrevChap();
	}

	@Override
	public boolean hasNextChap() {
		return this.engine.hasNextChap();
	}
	
	/**
	 * Returns null for a null path, a missing or zero-length file, or an extension not listed.
	 * Extensions are compared with exact equals: "umd" opens as PlainBookReader, and both "html"
	 * and "htm" open as HtmlBook.
	 */
	public static BaseBook createBook(String bookPath) {
		BaseBook book = null;
		if (bookPath != null && FileUtil.exists(bookPath)
				&& FileUtil.getFileSize(bookPath) > 0L) {
			String ext = FileUtil.getExtension(bookPath);
			if ("ebk3".equals(ext)) {
				book = new Ebk3Book(bookPath);
			} else if ("txt".equals(ext)) {
				book = new TxtBookReader(bookPath);
			} else if ("epub".equals(ext)) {
				book = new EpubReader(bookPath);
			} else if ("ebk2".equals(ext)) {
				book = new Ebk2Book(bookPath);
			} else if ("umd".equals(ext)) {
				book = new PlainBookReader(bookPath);
			} else if ("chm".equals(ext)) {
				book = new ChmBook(bookPath);
			} else if ("html".equals(ext) || "htm".equals(ext)) {
				book = new HtmlBook(bookPath);
			}
		}
		return book;
	}
}
