package com.torbedor.iReader.online.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.torbedor.iReader.app.UrlBuilder;
import com.torbedor.iReader.app.ui.ActivityBase;

/**
 * A plain web page (messages, the software page). Extras: URL, the address; GoBack, true when
 * back should first go back through the page history before closing.
 */
public class ActivityWebView extends ActivityBase {
	WebView webView;
	private boolean goBack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient());
		setContentView(webView);
		goBack = getIntent().getBooleanExtra("GoBack", false);
		String url = getIntent().getStringExtra("URL");
		if (!TextUtils.isEmpty(url)) {
			webView.loadUrl(UrlBuilder.point(url));
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && goBack && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
