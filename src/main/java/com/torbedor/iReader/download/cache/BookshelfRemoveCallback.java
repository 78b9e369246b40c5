/*
 * Cancels the OfflineDownloadManager task whose path arrives as the action object.
 */
package com.torbedor.iReader.download.cache;

import com.torbedor.iReader.app.ActionCallback;

final class BookshelfRemoveCallback implements ActionCallback {
	@Override
	public final void onAction(Object obj) {
		OfflineDownloadManager.getInstance().cancelTask((String) obj);
	}
}
