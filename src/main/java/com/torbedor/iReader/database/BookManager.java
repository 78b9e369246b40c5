/*
 * Links book records to the database and to cover files. getBook and hasBook look a book up by
 * path through BookDatabase. saveBook updates an existing row or inserts a new one, and
 * createBookInfo builds a fresh record for a file, saves it, and then writes a PDF cover if none
 * exists. Every lookup is keyed on the file path, so the path serves as the book's identity.
 */
package com.torbedor.iReader.database;

import com.torbedor.iReader.JNI.Pdf;
import com.torbedor.iReader.JNI.icu;
import com.torbedor.iReader.PDF.cache.PdfCoverWriter;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.read.book.BookRecord2;
import com.torbedor.iReader.read.book.BookRecord;
import com.torbedor.iReader.read.settings.SettingsHub;

import java.io.File;
import java.util.Calendar;

public class BookManager {
	private static BookManager instance = null;

	/**
	 * The null check is repeated inside the lock so that two threads arriving together do not both
	 * create an instance.
	 */
	public static BookManager getInstance() {
		if (instance == null)
			synchronized (BookManager.class) {
				if (instance == null) {
					instance = new BookManager();
				}

			}
		return instance;
	}

	public static BookRecord2 getBook(String path) {
		BookRecord book = BookDatabase.getInstance().findBookByPath(path);
		return book == null ? null : BookRecord2.of(book);
	}

	/**
	 * The existence check and the write are two separate database calls. Only new books get their
	 * layout from the current general settings; an update leaves layout as it is.
	 */
	public static void saveBook(BookRecord2 book) {
		if (hasBook(book.book.path)) {
			BookDatabase.getInstance().updateBook(book.prepareBookInfo());
		} else {
			BookRecord tmpBook = book.prepareBookInfo();
			tmpBook.layout = SettingsHub.getInstance().getGeneral().className;
			BookDatabase.getInstance().insertBook(tmpBook);
		}
	}

	public static void generateCover(String path, Pdf pdfFile) {
		String coverPath = PATH.getCoverPathName(path);
		// A cover is written only when no file exists yet at the path's cover location, so it is
		// made at most once until that file is removed.
		if (!new File(coverPath).exists())
			PdfCoverWriter.writeCover(pdfFile, coverPath, false);
	}

	public static boolean hasBook(String path) {
		return BookDatabase.getInstance().findBookByPath(path) != null;
	}

	/**
	 * The record is saved before any cover is made, so the row exists even when the PDF plugin is
	 * absent or the file is not a valid PDF.
	 */
	public static BookRecord2 createBookInfo(String path) {
		BookRecord2 bInfo = BookRecord2.of(new BookRecord(path));
		File file = new File(path);
		bInfo.setLastOpenTime(Calendar.getInstance().getTime().getTime());
		String browseName = bInfo.book.name;
		bInfo.book.name = browseName;
		bInfo.book.path = path;
		bInfo.book.path = path;
		bInfo.setCoverPath(PATH.getCoverPathName(bInfo.book.path));
		bInfo.setUpdateTime(System.currentTimeMillis());
		icu.getPinYinStr(file.getName());
		saveBook(bInfo);
		String coverPath = bInfo.book.coverPath;
		// coverPath comes from getCoverPathName, so this check looks at the same location
		// generateCover uses.
		if (!new File(coverPath).exists()) {
			if (Pdf.isPluginAvaliable()
					&& Pdf.isPdfFileValid(path)) {
				coverPath = bInfo.book.coverPath;
				Pdf pdf = new Pdf(new File(path), 2);
				PdfCoverWriter.writeCover(pdf, coverPath, true);
			}
		}
		return bInfo;
	}
}
