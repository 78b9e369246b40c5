/*
 * Receives the results of DownloadManager's callback reports; onResult has an empty body, so they
 * are discarded.
 */
package com.torbedor.iReader.download;

import com.torbedor.iReader.http.ResultCallback;

final class DownloadProgressListener implements ResultCallback {
	final DownloadManager manager;

	DownloadProgressListener(DownloadManager downloadmanager) {
		super();
		this.manager = downloadmanager;
	}

	@Override
	public void onResult(int stateCode, Object resultValue) {

	}
}
