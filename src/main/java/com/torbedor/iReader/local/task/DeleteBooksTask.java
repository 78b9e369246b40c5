/*
 * Deletes selected books from disk on a worker thread. An entry is deleted only if it is a non-zip
 * file with its hidden flag set. On success it is also removed from BookDatabase by path and from
 * the passed list in place, successCount rises, and 810 asks for a redraw. Afterwards the list is
 * regrouped by initial with the task's sortType and 806 is sent, whether the loop was cancelled or
 * not.
 */
package com.torbedor.iReader.local.task;

import android.os.Handler;
import android.os.Message;

import com.vellelor.iReader.one_HUANGTUBAYE.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.bookshelf.model.BookshelfFile;
import com.torbedor.iReader.database.BookDatabase;
import com.torbedor.iReader.local.filebrowser.BookRemover;
import com.torbedor.iReader.local.filebrowser.ItemGrouper;

import java.util.ArrayList;

public final class DeleteBooksTask extends LocalScanTask {
	private BookRemover bookRemover;

	public DeleteBooksTask(ArrayList files, Handler handler) {
		super(handler);
		items = files;
		bookRemover = new BookRemover();
	}

	@Override
	public final void run() {
		if (items != null && items.size() > 0) {
			Message msg = handler.obtainMessage();
			msg.arg1 = 5;
			msg.obj = APP.getAppResources().getString(R.string.tip_hint_book_del);
			// 显示进度提示
			msg.what = 809;
			handler.sendMessage(msg);
			BookDatabase database = BookDatabase.getInstance();
			// The index advances only when an entry is skipped or its delete fails. On success,
			// the removal shifts the next entry into slot i: deleting the entries at 0 and 1 of
			// three leaves i at 0 both times.
			for (int i = 0; i < items.size();) {
				BookshelfFile bookshelfFile = (BookshelfFile) items.get(i);
				if (cancelled)
					break;
				if (!bookshelfFile.isNonZipFile() || !bookshelfFile.hidden) {
					i++;
					continue;
				}
				// Clears any queued refresh first, so at most one 810 is pending at a time.
				handler.removeMessages(810);
				if (bookRemover.delete(bookshelfFile.file)) {
					database.deleteBookByPath(bookshelfFile.getPath());
					items.remove(i);
					successCount++;
					// 刷新列表
					handler.sendEmptyMessage(810);
				} else {
					i++;
				}
			}
		}

		// Runs even when the list was empty or the loop was cancelled, so the activity always gets
		// 806 and can update its selection count.
		ItemGrouper.getInstance();
		ItemGrouper.groupByInitial(items, sortType);
		// 删除完成
		handler.sendEmptyMessage(806);
	}
}
