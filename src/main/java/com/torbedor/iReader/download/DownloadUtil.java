package com.torbedor.iReader.download;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.UrlBuilder;
import com.torbedor.iReader.download.task.DownloadExtra;
import com.torbedor.iReader.download.task.PluginInfo;
import com.torbedor.iReader.util.FileUtil;

import org.json.JSONObject;

import java.io.File;
import java.text.DecimalFormat;

/**
 * Helpers of the app downloads (type-4 plugins): building tasks from links, server actions and
 * intent extras, the callback address, file types and sizes, and the intent that opens a file.
 */
public final class DownloadUtil {

	private DownloadUtil() {
	}

	/**
	 * Address the download manager reports an app's download and install to; reportCallback adds
	 * "&app_callback_type=...".
	 */
	public static String buildDownloadUrl(String appId) {
		return UrlBuilder.build("http://app.reader.example/book/u/p/api.php?Act=appCallback&appid=" + Uri.encode(appId));
	}

	/**
	 * A type-4 download from a server action; the keys are those of the plugin list (FileName,
	 * Name, DownloadURL, IconURL) plus PackageName, AppId, ShowSize and AppType (2 installs at
	 * once, as in a download link). Null when the entry lacks a name or address.
	 */
	public static PluginInfo parseDownloadTask(JSONObject json) {
		if (json == null) {
			return null;
		}
		PluginInfo info = new PluginInfo();
		if (!info.parseJson(json) || TextUtils.isEmpty(info.downloadUrl) || TextUtils.isEmpty(info.fileName)) {
			return null;
		}
		info.type = 4;
		info.showDownload = true;
		info.extension = new DownloadExtra();
		info.extension.packageName = json.optString("PackageName");
		info.extension.appId = json.optString("AppId");
		info.extension.showSize = json.optString("ShowSize");
		info.extension.installNow = json.optInt("AppType", 0) == 2;
		if (!TextUtils.isEmpty(info.extension.appId)) {
			info.extension.callbackUrl = buildDownloadUrl(info.extension.appId);
		}
		info.init(info.downloadUrl, info.getPath(), 0, true);
		return info;
	}

	/**
	 * A type-4 download from the extras of a "local://SoftDown" intent, as NotificationScheduler
	 * writes them (URL, FileName, PackageName, ShowName, IconURL, Id). Null when the address or file
	 * name is missing.
	 */
	public static PluginInfo fromBundle(Bundle extra) {
		if (extra == null) {
			return null;
		}
		String url = extra.getString("URL");
		String fileName = extra.getString("FileName");
		if (TextUtils.isEmpty(url) || TextUtils.isEmpty(fileName)) {
			return null;
		}
		PluginInfo info = new PluginInfo();
		info.type = 4;
		info.showDownload = true;
		info.downloadUrl = url;
		info.name = extra.getString("ShowName");
		info.fileName = fileName;
		info.iconUrl = extra.getString("IconURL");
		info.extension = new DownloadExtra();
		info.extension.appId = extra.getString("Id");
		info.extension.packageName = extra.getString("PackageName");
		if (!TextUtils.isEmpty(info.extension.appId)) {
			info.extension.callbackUrl = buildDownloadUrl(info.extension.appId);
		}
		info.init(info.downloadUrl, info.getPath(), 0, true);
		return info;
	}

	public static String getDownloadPath(String appId) {
		return PATH.getMarketDir() + appId + ".apk";
	}

	/**
	 * Drops a download's file and its partial temp file.
	 */
	public static void cancelDownload(String path) {
		FileUtil.deleteFile(path);
		FileUtil.deleteFile(path + ".tmp");
	}

	/**
	 * An intent that opens the file: an apk goes to the package installer, other files to the app
	 * that handles their type.
	 */
	public static Intent getOpenIntent(Context context, String path, String name) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		String ext = FileUtil.getExtension(TextUtils.isEmpty(name) ? path : name).toLowerCase();
		String mime = "apk".equals(ext) ? "application/vnd.android.package-archive"
				: MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
		intent.setDataAndType(Uri.fromFile(new File(path)), mime == null ? "*/*" : mime);
		return intent;
	}

	/**
	 * True when ext is one of the endings (any case).
	 */
	public static boolean isEndingMatched(String ext, String[] endings) {
		if (ext == null || endings == null) {
			return false;
		}
		for (String ending : endings) {
			if (ext.equalsIgnoreCase(ending)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 2048 gives "2.00KB", 3145728 gives "3.00MB"; under 1 KB the bytes, e.g. "512B".
	 */
	public static String formatSize(long size) {
		DecimalFormat format = new DecimalFormat("0.00");
		if (size < 1024) {
			return size + "B";
		}
		if (size < 1024 * 1024) {
			return format.format(size / 1024.0) + "KB";
		}
		return format.format(size / (1024.0 * 1024.0)) + "MB";
	}
}
