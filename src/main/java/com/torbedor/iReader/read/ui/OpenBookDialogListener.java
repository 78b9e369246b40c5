package com.torbedor.iReader.read.ui;

import com.torbedor.iReader.app.ActionCallback;

/**
 * Cancelling the "opening" progress dialog closes the reader.
 */
final class OpenBookDialogListener implements ActionCallback {
	private final Activity_BookBrowser_HTML html;

	OpenBookDialogListener(Activity_BookBrowser_HTML html) {
		this.html = html;
	}

	@Override
	public final void onAction(Object tag) {
		html.finish();
	}
}
