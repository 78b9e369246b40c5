/*
 * Fills a title-less dialog with a WebView showing the HTML that ShelfRecommendManager holds, and
 * closes it on a tap outside.
 */
package com.torbedor.iReaderFree15.Recommend;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebView;

/**
 * Shows the recommendation page ShelfRecommendManager fetched; nothing when there is none.
 */
public final class RecommendDialog extends Dialog {
	public RecommendDialog(Activity activity, byte style) {
		super(activity);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, since Android refuses window features once content is
		// added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		WebView webView = new WebView(getContext());
		String content = ShelfRecommendManager.getInstance().getContent();
		// An empty page stands in when the content is still null, so loadDataWithBaseURL never
		// gets null data.
		webView.loadDataWithBaseURL(null, content == null ? "" : content, "text/html", "UTF-8", null);
		setContentView(webView);
		setCanceledOnTouchOutside(true);
	}

	@Override
	public void show() {
		if (ShelfRecommendManager.getInstance().getContent() == null) {
			return;
		}
		super.show();
	}
}
