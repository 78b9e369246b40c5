/*
 * Runs when the progress dialog from downloadCover reports an action. It cancels the
 * PackDownloadManager task for the given path. If a current pack task exists and its pack file is
 * on disk, it reports that pack as downloaded, using the chapter path built from the task's book
 * and chapter ids.
 */
package com.torbedor.iReader.download.cache;

import com.torbedor.iReader.app.ActionCallback;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.util.FileUtil;

final class PackDownloadCallback implements ActionCallback {
	final PackDownloadManager manager;

	PackDownloadCallback(PackDownloadManager targetManager) {
		manager = targetManager;
	}

	@Override
	public final void onAction(Object obj) {

		String success = (String) obj;
		PackDownloadManager.getInstance().cancelTask(success);
		if (manager.currentTask != null
				&& FileUtil
						.exists(manager.currentTask.getPackPath())) {

			int bookId = manager.currentTask.getBookId();
			manager.onPackDownloaded(manager.currentTask.getPackPath(),
					PATH.getChapPathName(bookId,
							manager.currentTask.getChapterId()),
					manager.currentTask.getChapterId());
		}

	}
}
