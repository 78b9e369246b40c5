package com.torbedor.iReader.online.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.File;

import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.bookshelf.ui.ShelfDialogs;
import com.torbedor.iReader.bookshelf.ui.ShelfMessages;
import com.torbedor.iReader.download.DownloadManager;
import com.torbedor.iReader.download.cache.DownloadTaskManager;
import com.torbedor.iReader.download.cache.OfflineDownloadManager;
import com.torbedor.iReader.download.cache.PackDownloadManager;

/**
 * The store pages' links to the app, "local://Name?param=value...", the way the shelf takes its
 * local:// intents (ShelfMessages); any other link loads in the page.
 * <ul>
 * <li>BookDown: bid, filename, url and, for a paid book, orderurl: the whole book onto the shelf</li>
 * <li>ChapDown: bid, cp (from 1): the chapter, through its order step</li>
 * <li>PackDown: bid, price, start, end (chapters from 1), url (order), packurl, packpath (the book file's name)</li>
 * <li>SoftDown: the app download link's own parameters (id, type, appurl, appname, filename ...)</li>
 * <li>Feedback, FindBook: the feedback and find-a-book dialogs</li>
 * <li>others (SoftPage, LBS, CheckUpdateOnline ...): as the shelf's intents</li>
 * </ul>
 */
final class StoreLinkClient extends WebViewClient {

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (url == null || !url.startsWith("local://")) {
			return false;
		}
		Uri link = Uri.parse(url);
		String name = link.getHost() == null ? "" : link.getHost();
		if (name.equalsIgnoreCase("BookDown")) {
			OfflineDownloadManager.getInstance().addTask(number(link, "bid"),
					PATH.getBookDir() + fileName(link, "filename"), link.getQueryParameter("orderurl"),
					link.getQueryParameter("url"));
		} else if (name.equalsIgnoreCase("ChapDown")) {
			DownloadTaskManager.getInstance().requestChapter(number(link, "bid"), number(link, "cp") - 1, 0);
		} else if (name.equalsIgnoreCase("PackDown")) {
			PackDownloadManager.getInstance().downloadPack(number(link, "bid"), link.getQueryParameter("price"),
					number(link, "start"), number(link, "end"), link.getQueryParameter("url"),
					link.getQueryParameter("packurl"), PATH.getBookDir() + fileName(link, "packpath"));
		} else if (name.equalsIgnoreCase("SoftDown")) {
			DownloadManager.handleLink(url);
		} else if (name.equalsIgnoreCase("Feedback")) {
			ShelfDialogs.getInstance().showFeedbackDialog();
		} else if (name.equalsIgnoreCase("FindBook")) {
			ShelfDialogs.getInstance().showOnlineBookDialog();
		} else {
			Bundle extras = new Bundle();
			for (String key : link.getQueryParameterNames()) {
				extras.putString(key, link.getQueryParameter(key));
			}
			Message msg = ShelfMessages.parseIntent(new Intent(Intent.ACTION_VIEW, link).putExtras(extras));
			// 5 is the shelf's "no such file": not a page link, nothing to do here.
			if (msg.what != 5) {
				ShelfMessages.dispatchMessage(msg);
			}
		}
		return true;
	}

	private static int number(Uri link, String key) {
		String value = link.getQueryParameter(key);
		return TextUtils.isEmpty(value) ? 0 : Integer.parseInt(value);
	}

	private static String fileName(Uri link, String key) {
		String value = link.getQueryParameter(key);
		if (value == null) {
			return null;
		}
		String name = new File(value).getName();
		return name.equals("..") || name.equals(".") ? "" : name;
	}
}
