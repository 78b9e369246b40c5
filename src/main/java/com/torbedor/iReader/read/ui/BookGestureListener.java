package com.torbedor.iReader.read.ui;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * A single tap in the middle third of the HTML reader's page opens or closes the menu; a long
 * press opens the bookmark panel. Other touches go on to the page.
 */
final class BookGestureListener extends GestureDetector.SimpleOnGestureListener {
	private final Activity_BookBrowser_HTML html;

	BookGestureListener(Activity_BookBrowser_HTML html) {
		this.html = html;
	}

	@Override
	public final boolean onSingleTapConfirmed(MotionEvent e) {
		int w = html.bookView.getWidth();
		if (e.getX() > w / 3 && e.getX() < w * 2 / 3) {
			html.showMenu();
			return true;
		}
		return false;
	}

	@Override
	public final void onLongPress(MotionEvent e) {
		Activity_BookBrowser_HTML.showHighlightPanel(html);
	}
}
