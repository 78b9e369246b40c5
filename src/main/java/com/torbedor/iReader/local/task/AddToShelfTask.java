/*
 * Adds the given list entries to the shelf on a worker thread and reports through the handler. It
 * first posts a progress tip (809). Each entry whose hidden flag is set and which analyzeBook
 * accepts raises successCount. Unless cancelled, a completion message (805) then carries that
 * count. The three-argument constructor also posts an app-wide message when done; its byte
 * argument is only used to select that constructor.
 */
package com.torbedor.iReader.local.task;

import android.os.Handler;
import android.os.Message;

import com.vellelor.iReader.one_HUANGTUBAYE.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.bookshelf.model.BookshelfFile;
import com.torbedor.iReader.local.filebrowser.BookAnalyzer;

import java.util.ArrayList;

public final class AddToShelfTask extends LocalScanTask {
	/**
	 * Set only by the three-argument constructor; when true, run posts message 3002 through APP as
	 * its last step, even after cancellation.
	 */
	private boolean notifyWhenDone = false;

	public AddToShelfTask(ArrayList files, Handler handler) {
		super(handler);
		items = files;
	}

	public AddToShelfTask(ArrayList files, Handler handler, byte host) {
		super(handler);
		items = files;
		notifyWhenDone = true;
	}

	@Override
	public final void run() {
		Message msg = handler.obtainMessage();
		// Because arg1 is 5 rather than 1, the activity's 809 handling shows the loading dialog
		// with this text instead of the search dialog.
		msg.arg1 = 5;
		msg.obj = APP.getAppResources().getString(R.string.tip_add_book);
		// 显示进度提示
		msg.what = 809;
		handler.sendMessage(msg);
		BookAnalyzer analyzer = new BookAnalyzer();
		if (items != null && items.size() > 0) {
			BookshelfFile bookshelfFile;
			int count = items.size();
			for (int i = 0; i < count; i++) {
				// Cancellation is checked before each entry, so an entry already being analysed
				// finishes and successCount keeps the partial total.
				if (cancelled)
					break;
				bookshelfFile = (BookshelfFile) items.get(i);
				if (bookshelfFile != null && bookshelfFile.hidden && analyzer.analyzeBook(bookshelfFile, false))
					successCount++;
			}
		}
		// A cancelled run sends no 805, so the activity never receives a count for it.
		if (!cancelled) {
			Message message = handler.obtainMessage();
			// 添加完成
			message.what = 805;
			message.arg1 = successCount;
			handler.sendMessage(message);
		}
		if (notifyWhenDone) {
			Message message = new Message();
			message.what = 3002;
			message.obj = 0;
			APP.sendMessage(message);
		}
	}
}
