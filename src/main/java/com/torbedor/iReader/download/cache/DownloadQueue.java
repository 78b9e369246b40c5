/*
 * Singleton queue of ChapterRecordTask items keyed by file path; every access is synchronized on
 * the instance. addItem ignores empty or duplicate paths. finishItem and removeItemAndNotify drop
 * an item and report code 3 or 2 with its id to the listener, while an empty queue reports code 1.
 * Items leave only when told to, so the caller must finish or remove the started item before
 * startNext, or that call starts the same item again.
 */
package com.torbedor.iReader.download.cache;

import android.text.TextUtils;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class DownloadQueue {
	
	/**
	 * A LinkedHashMap keeps insertion order, so the first key is always the oldest queued item.
	 */
	private Map items = new LinkedHashMap();
	private ChapterListener listener;
	private static DownloadQueue instance;
	
	private DownloadQueue() {

	}
	
	public static DownloadQueue getInstance() {
		synchronized (DownloadQueue.class) {
			if (instance == null) {
				instance = new DownloadQueue();
				return instance;
			}
		}

		return instance;
	}

	private synchronized void startItem(String mFile) {
		ChapterRecordTask record = (ChapterRecordTask) items.get(mFile);
		if (record != null) {
			record.start();
			record.onPrepared();
		}
	}

	private synchronized void removeItem(String mFile) {
		if (!TextUtils.isEmpty(mFile) && items.containsKey(mFile)) {
			items.remove(mFile);
		}
	}

	public final synchronized void addItem(int id, String bookName,
			String mFile, String mUrl) {
		if (!TextUtils.isEmpty(mFile) && !items.containsKey(mFile)) {
			ChapterRecordTask tk = new ChapterRecordTask();
			tk.init(id, bookName, mFile, mUrl);
			items.put(mFile, tk);
		}
	}

	public final synchronized void setListener(ChapterListener listener) {
		this.listener = listener;
	}

	/**
	 * Stops the task before removing it. An unknown path does nothing, and exceptions are only
	 * printed.
	 */
	public final synchronized void cancelItem(String mFile) {
		try {
			String message = "bookItem.mFile:" + mFile;
			ChapterRecordTask record = (ChapterRecordTask) items.get(mFile);
			if (record != null) {
				record.stop();
				items.remove(mFile);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final synchronized void removeItemAndNotify(String mFile, int id) {
		removeItem(mFile);
		if (listener != null) {
			listener.onChapterUpdate(2, id);
		}
	}

	// 队列为空时通知监听器，否则启动队首任务
	public final synchronized void startNext() {
		if (items.isEmpty()) {
			if (listener != null) {
				listener.onChapterUpdate(1, 0);
			}
		} else {
			Iterator it = items.keySet().iterator();
			String keyKey = (String) it.next();
			ChapterRecordTask record = null;
			if (!TextUtils.isEmpty(keyKey)) {
				record = (ChapterRecordTask) items.get(keyKey);
			}
			if (record != null) {
				startItem(record.info.path);
			}
		}
	}

	public final synchronized void finishItem(String mFile, int id) {
		removeItem(mFile);
		if (listener != null) {
			listener.onChapterUpdate(3, id);
		}
	}
}
