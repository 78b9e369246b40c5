package com.torbedor.iReaderFree15.Recommend;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.UrlBuilder;
import com.torbedor.iReader.http.HttpClient2;
import com.torbedor.iReader.http.ResultCallback;

/**
 * Fetches the shelf's recommendation page named by the server config; when it arrives the shelf
 * is told (message 3003) to show it in a RecommendDialog.
 */
public final class ShelfRecommendManager {
	private static ShelfRecommendManager instance;
	private String content;

	public static ShelfRecommendManager getInstance() {
		synchronized (ShelfRecommendManager.class) {
			if (instance == null) {
				instance = new ShelfRecommendManager();
			}
			return instance;
		}
	}

	public void fetch(String url) {
		load(url, true);
	}

	void load(String url, final boolean show) {
		HttpClient2 client = new HttpClient2();
		client.setListener(new ResultCallback() {
			@Override
			public void onResult(int type, Object data) {
				if (type == 5 && data != null && ((String) data).length() > 0) {
					setContent((String) data);
					if (show) {
						APP.sendEmptyMessage(3003);
					}
				}
			}
		});
		client.get(UrlBuilder.build(url));
	}

	synchronized void setContent(String text) {
		content = text;
	}

	public synchronized String getContent() {
		return content;
	}
}
