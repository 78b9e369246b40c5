/*
 * Posts a Weibo status with the access token stored for the current activity. The image argument
 * picks one of three endpoints: no image, an image at a web URL, or a local file. Each request
 * gets a listener holding this instance, and that listener reports back through dispatchResult to
 * the ShareCallback stored by shareToWeibo. Without a valid session no request is sent.
 */
package com.torbedor.iReader.thirdplatform.share;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.util.AccessTokenKeeper;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.UrlBuilder;
import com.torbedor.iReader.http.HttpPoster;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;

public final class WeiboShare {
	private ShareCallback callback;

	/**
	 * 构造微博分享的参数
	 *
	 * @param msgText 内容
	 * @return 返回请求参数
	 */
	private static LinkedHashMap buildParams(final Context context, final String msgText) {
		// Both the token and the text are URL-encoded as UTF-8 before they enter the form map, and
		// a missing token becomes an empty string.
		LinkedHashMap params = new LinkedHashMap();
		Oauth2AccessToken token = AccessTokenKeeper.readAccessToken(context);
		String access_token = (token == null) ? "" : token.getToken();
		try {
			access_token = URLEncoder.encode(access_token, "UTF-8");
			params.put("access_token", access_token);
			access_token = URLEncoder.encode(msgText, "UTF-8");
			params.put("status", access_token);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return params;
	}

	/**
	 * 回调结果
	 *
	 * @param code  结果
	 * @param value 内容
	 */
	void dispatchResult(int code, String value) {
		// With no stored callback, results are dropped.
		if (callback != null) {
			callback.onResult(code, value);
		}
	}

	/**
	 * 分享到微博
	 *
	 * @param msgText       内容
	 * @param picfile       图片
	 * @param shareCallback 回调
	 */
	public final void shareToWeibo(String msgText, String picfile, ShareCallback shareCallback) {
		Oauth2AccessToken accessToken = AccessTokenKeeper.readAccessToken(APP.getCurrentActivity());
		if (accessToken.isSessionValid()) {
			if (shareCallback != null) {
				// A null shareCallback keeps any callback stored earlier on this instance.
				callback = shareCallback;
			}
			Activity activity = APP.getCurrentActivity();
			// An empty or null picfile posts text only. An http or https value is sent as the
			// "url" parameter. Any other value is treated as a local file path, sent as "pic" and
			// uploaded with postFile.
			if (TextUtils.isEmpty(picfile)) {
				LinkedHashMap params1 = buildParams(activity, msgText);
				new HttpPoster(new WeiboTextListener(this)).postForm(UrlBuilder.point("https://api.weibo.com/2/statuses/update.json"), params1);
			} else if (picfile.startsWith("http://") || picfile.startsWith("https://")) {
				LinkedHashMap params1 = buildParams(activity, msgText);
				params1.put("url", picfile);
				new HttpPoster(new WeiboUrlListener(this)).postForm(UrlBuilder.point("https://api.weibo.com/2/statuses/upload_url_text.json"), params1);
			} else {
				LinkedHashMap params1 = buildParams(activity, msgText);
				params1.put("pic", picfile);
				new HttpPoster(new WeiboPicListener(this)).postFile(UrlBuilder.point("https://upload.api.weibo.com/2/statuses/upload.json"), picfile, params1);
			}
		} else if (shareCallback != null) {
			// No session: the share fails and its progress dialog closes.
			shareCallback.onResult(3, "");
		}

	}
}
