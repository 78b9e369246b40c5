package com.torbedor.iReader.read.ui;

import com.torbedor.iReader.ui.panel.BaseWindow;
import com.torbedor.iReader.ui.panel.WindowCloseListener;

/**
 * The option panel has closed: the status bar it forced is let go again.
 */
final class ReadOptionCloseListener implements WindowCloseListener {
	private final Activity_BookBrowser_HTML html;

	ReadOptionCloseListener(Activity_BookBrowser_HTML html) {
		this.html = html;
	}

	@Override
	public final void onWindowClose(int id, BaseWindow window) {
		Activity_BookBrowser_HTML.clearFullScreenFlag(html);
	}
}
