/*
 * Relays HTTP result codes to a BookDownloadTask. Code 0 reports an error, code 7 finishes the
 * download, and every other code is ignored.
 */
package com.torbedor.iReader.download.cache;

import com.torbedor.iReader.http.ResultCallback;

final class BookDownloadListener implements ResultCallback {
    final BookDownloadTask task;
    
    BookDownloadListener(BookDownloadTask bookDownloadTask) {
		this.task = bookDownloadTask;
	}

	@Override
	public final void onResult(int resultType, Object result) {
		switch (resultType) {
		case 0:
			task.onError();
			break;
		case 7:
			task.finishDownload();
			break;
		}
	}
}
