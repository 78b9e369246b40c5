package com.torbedor.iReader.read.ui;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * The HTML reader's browser events: the loading dialog is closed once a page is fully loaded.
 */
final class BookWebChromeClient extends WebChromeClient {
	private final Activity_BookBrowser_HTML html;

	BookWebChromeClient(Activity_BookBrowser_HTML html) {
		this.html = html;
	}

	@Override
	public final void onProgressChanged(WebView view, int newProgress) {
		if (newProgress >= 100)
			html.hideProgressDialog();
	}
}
