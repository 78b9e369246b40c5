/*
 * Cancels a running sync: it flags the cloud manager as cancelled, aborts its pending request,
 * then cancels the download-queue item for each book path held by the outer listener's owner.
 */
package com.torbedor.iReader.cloud.ui;

import com.torbedor.iReader.app.ActionCallback;
import com.torbedor.iReader.cloud.CloudBookManager;
import com.torbedor.iReader.download.cache.DownloadQueue;
import com.torbedor.iReader.read.book.BookRecord;

import java.util.ArrayList;

//取消同步：停止云端请求和所有下载
final class SyncCompleteListener implements ActionCallback {
	final CancelSyncListener listener;

	SyncCompleteListener(CancelSyncListener outer) {
		listener = outer;
	}

	@Override
	public final void onAction(Object obj) {

		CloudBookManager.getInstance().cancelled = true;
		CloudBookManager.getInstance().cancelDownloadRequest();
		// 停止所有的下载
		if (listener.owner.books != null) {
			for (BookRecord bookrecord : (ArrayList<BookRecord>) listener.owner.books)
				DownloadQueue.getInstance().cancelItem(bookrecord.path);
		}
	}

}
