/*
 * A background thread that removes every book key registered in ClassTypeRegistry. For each one it
 * removes the cache file, offline download task, chapter list, database row and registry entry.
 * With deleteFiles set, it also removes the book file, cover and book data. Progress goes to the
 * given handler as message 201 at the start, 204 after each book and 202 at the end, even when
 * cancelled.
 */
package com.torbedor.iReader.bookshelf.sync;

import android.os.Handler;

import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.database.BookDatabase;
import com.torbedor.iReader.download.cache.OfflineDownloadManager;
import com.torbedor.iReader.read.book.BookRecord;
import com.torbedor.iReader.util.FileUtil;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public final class BookDeleteTask extends Thread {
	private Handler handler;
	private volatile boolean cancelled = false;
	private boolean deleteFiles = false;

	public BookDeleteTask(Handler theHandler, boolean bcomplete) {
		this.handler = theHandler;
		deleteFiles = bcomplete;
	}

	public final void execute() {
		cancelled = false;
		this.start();
	}

	public final void cancel() {
		cancelled = true;
	}

	@Override
	public final void run() {
		super.run();

		handler.sendEmptyMessage(201);

		Set allKeys = ClassTypeRegistry.getInstance().getClassNames();
		// Keys are copied into their own list first, so removeClass can run during the loop
		// without iterating the registry's set.
		List allDelKeys = new LinkedList();
		if (allKeys != null) {
			Iterator itKey = allKeys.iterator();
			while (itKey.hasNext()) {
				String key = (String) itKey.next();
				allDelKeys.add(key);
			}

			int count = allDelKeys.size();
			for (int i = 0; i < count && !cancelled; ++i) {
				// Dropping any pending 204 before each book leaves at most one progress message
				// from this task queued.
				handler.removeMessages(204);

				String strAbook = (String) allDelKeys.get(i);
				// 跳过网络书籍
				if (!strAbook.equals("Net_Book_Path")) {
					FileUtil.deleteFile(PATH.getBookCachePathName(strAbook)
							+ ".cache");

					BookRecord book = BookDatabase.getInstance().findBookByPath(strAbook);
					// The offline download task is removed only for books with a nonzero
					// pageNumber.
					if (book != null && book.pageNumber != 0) {
						OfflineDownloadManager.getInstance().removeTask(book.path);
					}
					if (book != null) {
						FileUtil.deleteFile(PATH.getChapListPathName_New(book.bookId));
					}

					if (deleteFiles && book != null) {
						FileUtil.deleteFile(strAbook);
						FileUtil.deleteFile(book.coverPath);
						FileUtil.deleteBookData(book.bookId);
					}
					BookDatabase.getInstance().deleteBookByPath(strAbook);
					ClassTypeRegistry.getInstance().removeClass(strAbook);

					handler.sendEmptyMessage(204);
				}
			}
		}
		allDelKeys.clear();

		handler.sendEmptyMessage(202);
	}

}
