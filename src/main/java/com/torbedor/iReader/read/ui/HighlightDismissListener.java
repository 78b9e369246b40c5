package com.torbedor.iReader.read.ui;

import com.torbedor.iReader.ui.panel.BaseWindow;
import com.torbedor.iReader.ui.panel.WindowCloseListener;

/**
 * The bookmark panel has closed: the reader lets it go.
 */
final class HighlightDismissListener implements WindowCloseListener {
	private final Activity_BookBrowser_HTML html;

	HighlightDismissListener(Activity_BookBrowser_HTML html) {
		this.html = html;
	}

	@Override
	public final void onWindowClose(int id, BaseWindow window) {
		Activity_BookBrowser_HTML.releaseBottomMenu(html);
	}
}
