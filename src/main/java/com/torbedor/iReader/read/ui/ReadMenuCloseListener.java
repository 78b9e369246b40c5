package com.torbedor.iReader.read.ui;

import com.torbedor.iReader.ui.panel.BaseWindow;
import com.torbedor.iReader.ui.panel.WindowCloseListener;

/**
 * The menu has closed: the status bar it forced is let go again.
 */
final class ReadMenuCloseListener implements WindowCloseListener {
	private final Activity_BookBrowser_HTML html;

	ReadMenuCloseListener(Activity_BookBrowser_HTML html) {
		this.html = html;
	}

	@Override
	public final void onWindowClose(int id, BaseWindow window) {
		Activity_BookBrowser_HTML.clearFullScreenFlag(html);
	}
}
