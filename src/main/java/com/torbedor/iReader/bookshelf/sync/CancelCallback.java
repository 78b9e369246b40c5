/*
 * Sets the owning ChapterListCache's cancelled flag when the progress dialog's cancel action
 * fires, so StateListener sends no result messages for that request.
 */
package com.torbedor.iReader.bookshelf.sync;

import com.torbedor.iReader.app.ActionCallback;

final class CancelCallback implements ActionCallback {
	final ChapterListCache owner;

	CancelCallback(ChapterListCache cache) {
		this.owner = cache;
	}

	/**
	 * 标记本次请求已取消
	 */
	@Override
	public final void onAction(final Object target) {
		this.owner.cancelled = true;
	}
}
