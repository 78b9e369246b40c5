/*
 * Second stage of a cloud restore: status codes are posted to the restore screen as a toast task.
 * When the cloud book and chapter lists arrive, it stores the books, attaches a progress callback
 * to the download queue and starts chapter downloads that report to the first-stage listener.
 */
package com.torbedor.iReader.cloud.ui;

import com.torbedor.iReader.cloud.CloudBookListener;
import com.torbedor.iReader.cloud.CloudBookManager;
import com.torbedor.iReader.cloud.CloudOperationListener;
import com.torbedor.iReader.download.cache.DownloadQueue;

import java.util.ArrayList;

//恢复同步，第二层callback
final class CloudRestoreCallback2 implements CloudBookListener {
	final CloudRestoreActivity activity;

	private CloudOperationListener source;

	public CloudRestoreCallback2(CloudRestoreActivity startActivity,
			CloudOperationListener listener) {
		activity = startActivity;
		source = listener;
	}

	@Override
	public final void onStatus(int i) {
		// Posted through the activity's handler, so the dialog and toast work runs on that
		// handler's thread.
		activity.handler.post(new ErrorToastTask(this, i));
	}

	@Override
	public final void onListsLoaded(ArrayList books, ArrayList chapterList) {
		CloudBookManager.getInstance().setCloudBooks(books);
		DownloadQueue.getInstance().setListener(
				new CloudRestoreProgressCallback(activity, (byte) 0));
		CloudBookManager.getInstance().downloadChapters(chapterList, source);
	}

}
