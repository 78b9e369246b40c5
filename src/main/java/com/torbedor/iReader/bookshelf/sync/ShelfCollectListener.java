package com.torbedor.iReader.bookshelf.sync;

import com.torbedor.iReader.http.ResultCallback;

/**
 * Callback of the bookshelf upload; the result is ignored.
 */
final class ShelfCollectListener implements ResultCallback {
	final RemoteActionManager ctrl;

	ShelfCollectListener(RemoteActionManager ctrl) {
		this.ctrl = ctrl;
	}

	@Override
	public final void onResult(int what, Object note) {
	}
}
