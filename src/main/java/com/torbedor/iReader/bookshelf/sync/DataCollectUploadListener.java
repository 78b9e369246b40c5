/*
 * Wakes the thread in RemoteActionManager.uploadDataCollect, which waits on the shared lock after
 * it starts each upload. On progress code 0 or 5 this listener calls notifyAll and then deletes
 * that upload's zip, so the loop can go on to its next file.
 */
package com.torbedor.iReader.bookshelf.sync;

import com.torbedor.iReader.http.ProgressCallback;
import com.torbedor.iReader.util.FileUtil;

final class DataCollectUploadListener implements ProgressCallback {
	final RemoteActionManager ctrl;
	private final String filePath;
	private final Object lock;

	DataCollectUploadListener(RemoteActionManager ctrl, Object lock, String filePath) {
		this.ctrl = ctrl;
		this.lock = lock;
		this.filePath = filePath;
	}

	@Override
	public void onProgress(int what) {
		switch (what) {
		case 0:
		case 5: {
			// wake the uploading thread, then remove the uploaded zip
			synchronized (lock) {
				lock.notifyAll();
			}
			FileUtil.deleteFile(filePath);
			break;
		}
		}
	}
}
