package com.torbedor.iReader.app;

import android.net.Uri;

import com.torbedor.iReader.database.AppPrefs;

/**
 * Adds the common query parameters (the user's, then the device's) to server URLs, and holds the
 * server addresses that are not fixed in the calling code.
 */
public final class UrlBuilder {
	/**
	 * The store pages; [0] is the store home.
	 */
	public static String[] defaultUrls = { "http://ah2.bookstore.example/" };
	/**
	 * Book and chapter download addresses as the cloud book list last gave them. Until then the
	 * book one is the store's book download address (build points it at the set server) and the
	 * chapter one is empty.
	 */
	public static String bookBaseUrl = defaultUrls[0] + "r/download?type=3";
	public static String chapterBaseUrl = "";

	private UrlBuilder() {
	}

	/**
	 * url + "?" (or "&" when it has a query) + usr, rgt, p1 of the signed-in user + the device
	 * parameters. A null or empty url is returned as it is.
	 */
	public static String build(String url) {
		if (url == null || url.length() == 0) {
			return url;
		}
		url = point(url);
		AppPrefs prefs = AppPrefs.getInstance();
		return url + (url.indexOf('?') >= 0 ? "&" : "?")
				+ "usr=" + Uri.encode(prefs.getString("UserName", ""))
				+ "&rgt=" + prefs.getString("UserType", "")
				+ "&p1=" + prefs.getString("UserID", "")
				+ "&" + Device.getDeviceParams(APP.getAppContext());
	}

	/**
	 * The url with its scheme and host replaced by the server the setting (system property
	 * ireader.server, a server of one's own) names; unchanged when it is not set or the url is no
	 * http(s) url with a path.
	 */
	public static String point(String url) {
		String host = System.getProperty("ireader.server");
		int pathStart = url == null || !url.startsWith("http") ? -1 : url.indexOf('/', url.indexOf("//") + 2);
		if (host != null && host.length() > 0 && pathStart > 0) {
			url = host + url.substring(pathStart);
		}
		return url;
	}

	public static String getUpdateUrl() {
		return "http://sys.example/book/u/p/api.php?Act=checkUpdate";
	}
}
