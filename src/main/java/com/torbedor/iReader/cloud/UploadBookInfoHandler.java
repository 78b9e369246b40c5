/*
 * Turns the upload reply into progress calls. Id 5 with parsed status 0 reports (2, 0) and a
 * nonzero status reports (3, status). An unparsable reply or id 0 reports (3, -1).
 */
package com.torbedor.iReader.cloud;

import com.torbedor.iReader.http.ResultCallback;

final class UploadBookInfoHandler implements ResultCallback {
	final CloudBookManager manager;
	private final CloudUploadProgressListener callback;

	UploadBookInfoHandler(CloudBookManager manager, CloudUploadProgressListener callback) {
		this.manager = manager;
		this.callback = callback;
	}

	/**
	 * Callback method to be invoked after an asynchronous operation is finished.
	 */
	@Override
	public final void onResult(int id, Object obj) {
		switch (id) {
		case 5: {
			final String result2 = (String) obj;
			final String tag = "uploadBookInfo2Cloud result:" + result2;
			final CloudResult cloudResult = BookCloudSync.parseResult(result2);
			if (cloudResult != null) {
				// Through CloudUploadCallback these pairs reach CloudUploadTask. There 2 shows
				// success and marks the books, and 3 picks a failure message by code.
				if (cloudResult.status == 0) {
					if (this.callback != null) this.callback.onProgress(2, 0);
				} else if (this.callback != null) this.callback.onProgress(3, cloudResult.status);
			} else if (this.callback != null) this.callback.onProgress(3, -1);
			break;
		}
		case 0:
			if (this.callback != null) this.callback.onProgress(3, -1);
			break;
		}
		return;
	}
}
