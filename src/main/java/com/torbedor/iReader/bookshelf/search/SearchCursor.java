/*
 * Converts the rows of a bookshelf query into CoverHolder objects for search results, using the
 * column indexes provided by BookshelfCursorWrapper. Each row's values are copied onto CoverHolder
 * fields, download layout info is attached, and rows without a title are dropped.
 */
package com.torbedor.iReader.bookshelf.search;

import android.database.Cursor;
import android.text.TextUtils;

import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.util.CommonUtil;
import com.torbedor.iReader.bookshelf.model.CoverHolder;
import com.torbedor.iReader.bookshelf.model.Geometry;
import com.torbedor.iReader.bookshelf.ui.BookshelfCursorWrapper;
import com.torbedor.iReader.util.FileUtil;

import java.util.ArrayList;
import java.util.List;

public final class SearchCursor extends BookshelfCursorWrapper {

	public SearchCursor(Cursor c) {
		super(c, (byte) 0);
	}

	public List buildBooks() {
		final List books = new ArrayList();
		for (int i = 0; i < getItemCount(); i++) {
			CoverHolder book = new CoverHolder();
			// A failing column read is swallowed; the book keeps the fields set before the failure
			// and still goes through the checks below.
			try {
				cursor.moveToPosition(i);
				book.lastUpdated = cursor.getInt(idColumn);
				book.title = cursor.getString(nameColumn);
				book.coverStyle = cursor.getInt(typeColumn);
				book.checked = cursor.getInt(coverUserDefColumn) == 0;
				book.coverPath = cursor.getString(coverPathColumn);
				// The path column goes into author; SearchDialog later looks records up by this
				// value.
				book.author = cursor.getString(pathColumn);
				book.bookId = cursor.getInt(bookIdColumn);
				book.loading = false;
				// Any positive new-chapter count marks the book as loading.
				if (cursor.getInt(newChapCountColumn) > 0)
					book.loading = true;
				book.subtitle = cursor.getString(authorColumn);
				book.extraInfo = cursor.getString(summaryColumn);
				book.imageUrl = cursor.getString(positionColumn);
				book.fileName = cursor.getString(percentColumn);
				// When no cover path is stored but the file path has an extension, a cover path is
				// derived from the file path.
				if (TextUtils.isEmpty(book.coverPath) && !TextUtils.isEmpty(FileUtil.getExtension(book.author))) {
					book.coverPath = PATH.getCoverPathName(book.author);
				}
			} catch (Exception e) {
			}
			// Rows with bookId 0 get an empty Geometry, so layoutInfo is never left unset.
			if (book.bookId != 0) {
				book.layoutInfo = buildBookInfo(book.author);
			} else {
				book.layoutInfo = new Geometry();
			}
			// Untitled rows are skipped, so the list can be shorter than getItemCount; kept titles
			// pass through CommonUtil.stripBookTitleMarks.
			if (!TextUtils.isEmpty(book.title)) {
				book.title = CommonUtil.stripBookTitleMarks(book.title);
				books.add(book);
			}
		}
		return books;
	}

}
