/*
 * Finishes the splash image download started by the Splash action in RemoteActionManager. On code
 * 7 the temporary file is renamed to the final splash path; on code 0 nothing is moved. Either way
 * processNextAction resumes the queue.
 */
package com.torbedor.iReader.bookshelf.sync;

import com.torbedor.iReader.http.ResultCallback;
import com.torbedor.iReader.util.FileUtil;

final class SplashDownloadListener implements ResultCallback {
	final RemoteActionManager ctrl;

	private final String downloadPath;
	private final String targetPath;

	SplashDownloadListener(RemoteActionManager ctrl, String downloadPath, String targetPath) {
		this.ctrl = ctrl;
		this.downloadPath = downloadPath;
		this.targetPath = targetPath;
	}

	@Override
	public final void onResult(int what, Object note) {
		switch (what) {
		case 0:
			ctrl.processNextAction();
			break;
		case 7: {
			FileUtil.renameFile(downloadPath, targetPath);
			ctrl.processNextAction();
			break;
		}
		}

	}
}
