package com.torbedor.iReader.read.ui;

import android.view.View;

import com.torbedor.iReader.View.box.listener.SeekListener;

/**
 * A progress bar of the HTML reader's menu: the page is scrolled to the chosen percent.
 */
final class ReadMenuSeekListener implements SeekListener {
	private final Activity_BookBrowser_HTML html;

	ReadMenuSeekListener(Activity_BookBrowser_HTML html) {
		this.html = html;
	}

	@Override
	public final void onSeeking(View view, int value, int extra) {
	}

	@Override
	public final void onSeekChanged(int value) {
		html.bookView.scrollToFraction(html.bookView.getHorizontalScrollProgress(), value / 100.0F);
	}
}
