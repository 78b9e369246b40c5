package com.torbedor.iReader.lbs.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.lbs.LocationHelper;

/**
 * The books for the current place: the store page ("Url" extra, else the store's default page)
 * with the saved location ("lat:lon:accuracy") and cell id as parameters.
 */
public class LBS_BookPage_Activity extends ActivityBase {
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient());
		setContentView(webView);
		String url = getIntent().getStringExtra("Url");
		if (TextUtils.isEmpty(url)) {
			url = APP.getDefaultUrl();
		}
		if (TextUtils.isEmpty(url)) {
			return;
		}
		url = url + (url.indexOf('?') >= 0 ? "&" : "?") + "lbs=" + LocationHelper.getInstance().getSavedLocation()
				+ "&cell=" + LocationHelper.getCellId();
		webView.loadUrl(url);
	}
}
