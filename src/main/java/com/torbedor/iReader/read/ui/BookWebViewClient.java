package com.torbedor.iReader.read.ui;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Pages of the HTML reader: a loaded page is scrolled to the saved fractions, which are then
 * cleared; a link followed in the book goes through the reader.
 */
final class BookWebViewClient extends WebViewClient {
	private final Activity_BookBrowser_HTML html;

	BookWebViewClient(Activity_BookBrowser_HTML html) {
		this.html = html;
	}

	@Override
	public final void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		html.bookView.scrollToFraction(html.pageOffsetX, html.pageOffsetY);
		Activity_BookBrowser_HTML.resetPageOffsetX(html);
		Activity_BookBrowser_HTML.resetPageOffsetY(html);
	}

	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		Activity_BookBrowser_HTML.loadLink(html, url);
		return true;
	}
}
