/*
 * Singleton that drives LBS book requests: requestLbs reports a status code, keeps one HTTP GET
 * running at a time and relays its outcome through LbsDownloadListener to the registered
 * LbsListener. parseBookInfo turns response JSON into a BookInfo, and downloadBook hands that to
 * the offline download manager. The listener is read when each result arrives, so setListener may
 * be called before or after a request.
 */
package com.torbedor.iReader.lbs;

import android.text.TextUtils;

import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.UrlBuilder;
import com.torbedor.iReader.download.cache.OfflineDownloadManager;
import com.torbedor.iReader.http.HttpClient2;

import org.json.JSONObject;

/**
 * LBS管理器
 */
public class LbsManager {
	private static LbsManager instance;
	private HttpClient2 task;
	/**
	 * Package-visible so LbsDownloadListener can reach it; while null, results are dropped.
	 */
	LbsListener listener;

	public static LbsManager getInstance() {
		synchronized (LbsManager.class) {
			if (instance == null) {
				instance = new LbsManager();
			}
			return instance;
		}
	}

	private LbsManager() {

	}

	/**
	 * 解析书籍信息
	 */
	public synchronized BookInfo parseBookInfo(String json) {
		BookInfo book = null;
		try {
			JSONObject data = new JSONObject(json);
			// getJSONObject throws when any of these nested objects is missing, so the catch below
			// returns null instead of a partial BookInfo.
			JSONObject bookInfo = data.getJSONObject("bookInfo");
			JSONObject downloadInfo = data.getJSONObject("downloadInfo");
			JSONObject downloadData = downloadInfo.getJSONObject("Data");
			JSONObject charging = downloadData.getJSONObject("Charging");
			JSONObject book_download = downloadData.getJSONObject("DownloadInfo");

			book = new BookInfo();
			book.summary = bookInfo.optString("summer", "");
			book.author = bookInfo.optString("author", "");
			book.times = bookInfo.optString("times", "");
			book.chapters = bookInfo.optInt("charpters", 0);

			// 付费书,订单地址
			if (charging.optInt("Price", 0) != 0) {
				book.orderUrl = charging.optString("OrderUrl", "");
			}
			// 下载地址
			book.fileId = book_download.optInt("FileId", 0);
			book.fileName = book_download.optString("FileName", "");
			book.downloadUrl = book_download.optString("DownloadUrl", "");

		} catch (Exception e) {
			e.printStackTrace();
			book = null;
		}
		return book;
	}

	/**
	 * 下载Book
	 */
	public synchronized void downloadBook(BookInfo info) {
		OfflineDownloadManager.getInstance().addTask(info.fileId, info.getKey(), info.orderUrl, info.downloadUrl);

	}

	public void setListener(LbsListener listener) {
		this.listener = listener;
	}

	/**
	 * 请求LBS数据
	 * 
	 * @param object
	 *            包含Url的请求参数
	 */
	public synchronized void requestLbs(JSONObject object) {
		String url = object.optString("Url", "");
		// Status codes sent to the listener: 0 when there is no Url, -1 when there is no network,
		// 1 when the request starts.
		if (TextUtils.isEmpty(url)) {
			if (listener != null) {
				listener.onResult(0, "");
			}
		} else {
			if (Device.getNetType() == -1) {
				if (listener != null) {
					listener.onResult(-1, "");
				}
			} else {
				if (listener != null) {
					listener.onResult(1, "");
				}
				// Only one request runs at a time; a newer call cancels the older one.
				if (task != null) {
					task.cancel();
					task = null;
				}
				task = new HttpClient2();
				task.setListener(new LbsDownloadListener(this));
				task.get(UrlBuilder.build(url));
			}
		}
	}

	public synchronized void cancel() {
		if (task != null) {
			task.cancel();
			task = null;
		}
	}
}
