/*
 * Turns the reply of an asynchronous version request into a call on the upload listener. Id 5
 * carries a reply string that BookCloudSync.parseBookMd5List turns into a list for onListLoaded,
 * and id 0 passes null instead.
 */
package com.torbedor.iReader.cloud;

import com.torbedor.iReader.http.ResultCallback;

import java.util.ArrayList;

final class BookVersionResultHandler implements ResultCallback {
	final CloudBookManager manager;
	private final CloudUploadProgressListener callback;

	BookVersionResultHandler(CloudBookManager manager, CloudUploadProgressListener callback) {
		this.manager = manager;
		this.callback = callback;
	}

	/**
	 * Callback method to be invoked after an asynchronous operation is finished.
	 */
	@Override
	public final void onResult(int id, Object obj) {
		// Any other id is ignored, so the listener hears nothing for it.
		switch (id) {
		case 5: {
			final String result = (String) obj;
			final String tag = "getCloudBookVersion result:" + result;
			final ArrayList array = BookCloudSync.parseBookMd5List(result);
			if (this.callback != null) this.callback.onListLoaded(array);
			break;
		}
		case 0:
			if (this.callback != null) this.callback.onListLoaded(null);
			break;
		}
		return;
	}
}
