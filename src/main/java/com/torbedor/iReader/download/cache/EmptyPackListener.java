/*
 * Ignores every result; PackDownloadTask uses it for the cover download, whose outcome changes
 * nothing.
 */
package com.torbedor.iReader.download.cache;

import com.torbedor.iReader.http.ResultCallback;

final class EmptyPackListener implements ResultCallback {
	final PackDownloadTask task;

	EmptyPackListener(PackDownloadTask task) {
		this.task = task;
	}
	
	@Override
	public final void onResult(int resultType, Object result) {
	}
}
