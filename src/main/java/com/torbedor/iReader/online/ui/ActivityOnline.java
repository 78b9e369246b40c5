package com.torbedor.iReader.online.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.UrlBuilder;
import com.torbedor.iReader.app.ui.ActivityBase;

/**
 * The book store page: a WebView loading the store's URL. It runs full screen or embedded in the
 * shelf's right panel (started there with isload=false, so nothing loads until the panel opens).
 * Extras: url (default: the store home), naviIndex (the store section the URL belongs to),
 * backAction (1: back closes at once; otherwise it first goes back through the page history),
 * isload.
 */
public class ActivityOnline extends ActivityBase {
	WebView webView;
	int naviIndex;
	private int backAction;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new StoreLinkClient());
		setContentView(webView);
		Intent intent = getIntent();
		naviIndex = intent.getIntExtra("naviIndex", 0);
		backAction = intent.getIntExtra("backAction", 0);
		if (intent.getBooleanExtra("isload", true)) {
			String url = intent.getStringExtra("url");
			loadUrl(TextUtils.isEmpty(url) ? APP.getDefaultUrl() : url);
		}
	}

	public Handler getOnlineHandler() {
		return handler;
	}

	/**
	 * Embedded in the shelf's panel, this page gets every app message while it is open; it handles
	 * none itself and hands each (download done, updates, orders ...) on to the shelf.
	 */
	@Override
	protected void handleMessage(Message msg) {
		if (getParent() instanceof ActivityBase) {
			((ActivityBase) getParent()).handler.dispatchMessage(msg);
		}
	}

	public void loadUrl(String url, int naviIndex) {
		this.naviIndex = naviIndex;
		loadUrl(url);
	}

	public void loadUrl(String url) {
		webView.loadUrl(UrlBuilder.point(url));
	}

	/** Reloads the page shown, or loads the store home when none is. */
	public void refresh() {
		if (TextUtils.isEmpty(webView.getUrl())) {
			loadUrl(APP.getDefaultUrl());
		} else {
			webView.reload();
		}
	}

	/** A page that sent the user to another screen (sign-in, payment) shows its new state. */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			refresh();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (backAction != 1 && webView.canGoBack()) {
				webView.goBack();
				return true;
			}
			// Embedded in the shelf, back is left to the shelf (it closes the panel).
			if (getParent() != null) {
				return false;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
}
