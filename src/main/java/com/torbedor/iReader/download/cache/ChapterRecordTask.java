/*
 * Downloads a file to a local path, records it on the bookshelf and then advances DownloadQueue.
 * onError and onDone both report the path and book id to DownloadQueue and call startNext; the
 * shelf record is written by updateRecord, which only acts while pendingUpdate is true.
 */
package com.torbedor.iReader.download.cache;

import android.text.TextUtils;

import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.database.BookDatabase;
import com.torbedor.iReader.image.download.DownloadTask;
import com.torbedor.iReader.read.book.BookRecord;
import com.torbedor.iReader.read.settings.SettingsHub;
import com.torbedor.iReader.util.FileUtil;

public final class ChapterRecordTask extends DownloadTask {
	private int bookId;
	private String filePath;
	private String bookName;
	private boolean pendingUpdate;

	public final void init(int bid, String imageURL, String filePath, String cName) {
		super.init(imageURL, filePath, 0, true);

		this.bookId = bid;
		this.filePath = filePath;
		this.bookName = cName;
		this.pendingUpdate = false;

		FileUtil.prepareFile(this.filePath);
	}

	@Override
	public final void cancel() {
		super.cancel();
	}

	/**
	 * Looks up the record by info.path; a missing one is built as type 9 with the source URL in
	 * extra, named from bookName or, when that is empty, the file name.
	 */
	public final void updateRecord() {
		// 书架中没有记录则新建，否则更新
		if (this.pendingUpdate) {
			BookRecord theBook = BookDatabase.getInstance().findBookByPath(this.info.path);
			boolean updateDB = true;
			if (theBook == null) {
				updateDB = false;
				theBook = new BookRecord();
				theBook.path = this.info.path;
				theBook.name = (TextUtils.isEmpty(this.bookName))? FileUtil.getFileName(this.info.path): this.bookName;
				theBook.coverPath = PATH.getCoverPathName(this.info.path);
				theBook.bookId = this.bookId;
				theBook.extra = this.info.url;
				theBook.createdTime = System.currentTimeMillis();
				theBook.type = 9;
				theBook.chapterNumber = 0;
				theBook.layout = SettingsHub.getInstance().getGeneral().className;
			}
			// Status 1, 2 and 3 are copied into pageNumber, 4 becomes 0, and any other status
			// leaves it unchanged.
			switch (info.status) {
			case 3:
				theBook.pageNumber = 3;
				break;
			case 1:
				theBook.pageNumber = 1;
				break;
			case 2:
				theBook.pageNumber = 2;
				break;
			case 4:
				theBook.pageNumber = 0;
				break;
			default:
				break;
			}

			if (updateDB) {
				BookDatabase.getInstance().updateBook(theBook);
			} else {
				BookDatabase.getInstance().insertBook(theBook);
			}

		}
	}

	@Override
	protected final void onError() {
		super.onError();
		updateRecord();
		DownloadQueue.getInstance().finishItem(filePath, bookId);
		DownloadQueue.getInstance().startNext();
	}

	@Override
	protected final void onDone() {
		super.onDone();
		DownloadQueue.getInstance().removeItemAndNotify(filePath, bookId);
		DownloadQueue.getInstance().startNext();
		// The record is written after the queue has already moved on.
		updateRecord();
	}
}
