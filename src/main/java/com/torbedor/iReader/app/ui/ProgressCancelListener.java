package com.torbedor.iReader.app.ui;

import com.torbedor.iReader.app.ActionCallback;
import com.torbedor.iReader.ui.extension.dialog.SelectCallback;

/**
 * Cancelling the progress dialog (back key) hands the dialog's tag to the caller's ActionCallback.
 */
final class ProgressCancelListener implements SelectCallback {

	private final ActionCallback callback;

	ProgressCancelListener(ActionCallback callback) {
		this.callback = callback;
	}

	@Override
	public final void onSelect(Object tag) {
		if (callback != null) {
			callback.onAction(tag);
		}
	}
}
