/*
 * Maps a user-check reply onto CloudResultListener codes. Id 5 with a reply accepted by
 * BookCloudSync.handleDownloadResponse gives 2, a rejected reply gives 3, and id 0 gives 4.
 */
package com.torbedor.iReader.cloud;

import com.torbedor.iReader.http.ResultCallback;

final class CloudCheckResultHandler implements ResultCallback {
	final CloudBookManager manager;
	private final CloudResultListener callback;

	CloudCheckResultHandler(CloudBookManager manager, CloudResultListener callback) {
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
			final String result = (String) obj;
			final String tag = "result:" + result;
			// CloudRestoreTask acts on these codes: 2 continues the restore, 3 shows a dialog and
			// 4 a network-error toast.
			if (BookCloudSync.handleDownloadResponse(result)) {
				if (this.callback != null) this.callback.onResult(2);
			} else if (this.callback != null) this.callback.onResult(3);
			break;
		}
		case 0:
			if (this.callback != null) this.callback.onResult(4);
			break;
		}
		return;
	}
}
