/*
 * Sends one form-urlencoded POST through HttpClient2 for BookFeatureUploader. setup stores the URL
 * and tag and creates the client with the result listener. post must come after setup, since
 * httpClient is created there.
 */
package com.torbedor.iReader.statistics;

import com.torbedor.iReader.app.UrlBuilder;
import com.torbedor.iReader.http.HttpClient2;
import com.torbedor.iReader.http.ResultCallback;

public final class HttpPoster {
    final BookFeatureUploader owner;
	private String variableUrl;
	private String url;
	private HttpClient2 httpClient;

    public HttpPoster(BookFeatureUploader bookFeatureUploader) {
        this.owner = bookFeatureUploader;
    }

    public final void setup(String url2, String tag, ResultCallback cb) {
		this.url = url2;
		this.variableUrl = tag;
		httpClient = new HttpClient2();
		httpClient.setListener(cb);
	}
	
	public final void post(byte[] dat) {
		// Null data sends nothing, so the listener is never called.
		if (dat == null) return;

		// The stored URL goes through UrlBuilder.build on every post, not once at setup.
		String newUrl = UrlBuilder.build(url);
		httpClient.setHeader("Content-Type", "application/x-www-form-urlencoded");
		httpClient.postDownload(newUrl, dat, variableUrl);
	}
	
}
