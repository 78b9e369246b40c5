/*
 * Manages chapter downloads that go through ordering: a request is either ordered at once or kept
 * in a FIFO of waiting chapters, and the queue head is started only when nothing is downloading.
 * Each started chapter becomes a BookDownloadTask whose onDone calls startNextWaiting, so the
 * queue drains one chapter at a time and stops a book's queued chapters once its limit is reached.
 * The running flag, per-book limits and order states live in this singleton.
 */
package com.torbedor.iReader.download.cache;

import android.os.Bundle;
import android.os.Message;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.UrlBuilder;
import com.torbedor.iReader.image.download.DownloadManager;
import com.torbedor.iReader.order.OrderManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class DownloadTaskManager extends DownloadManager {
	private static DownloadTaskManager instance;
	private boolean running;
	// 等待队列 Key:章节缓存文件路径
	private Map waitingTasks;
	// 整本下载任务限制 bookID->limit 0表示无限制
	private Map bookLimits;
	// 订购状态 bookID->1 已提示订购
	private Map orderStates = new HashMap();
	// 最近订购的章节 bookID->chapID
	private Map orderChapters = new HashMap();

	private DownloadTaskManager() {
		super();
		this.running = false;
		this.waitingTasks = new LinkedHashMap();
		this.bookLimits = new HashMap();
		init();
	}

	public static void sendReadMessage(String fn, int cid, boolean online) {
		final Message m = new Message();
		m.what = 110;
		final Bundle b = new Bundle();
		b.putString("BookPathName", fn);
		b.putInt("ChapID", cid);
		b.putBoolean("OnlineRead", online);
		b.putBoolean("FromWeb", true);
		m.setData(b);
		APP.sendMessage(m);
	}

	/**
	 * cp is one-based: chapter index 0 is sent as cp=1.
	 */
	public static String getOrderUrl(int bookId, int chapIndex) {
		String url = "http://api.bookstore.example/book/u/p/order.php?Act=getOrderTmpInfo&bid="
					+ bookId+ "&cp="+(chapIndex+1)+"&rt=3";
		return UrlBuilder.build(url);
	}

	 /**
	  * oUrl becomes the task's download URL and rUrl its book file; with a null rUrl the finished
	  * task only reports message 111.
	  */
	 private String createTask(int bookId, int chapIdx, String oUrl, String rUrl) {
		 String fn = PATH.getChapPathName(bookId, chapIdx);
		 final BookDownloadTask task = new BookDownloadTask();
		 task.init(bookId, chapIdx, oUrl, rUrl, fn);
		 if (!contains(fn)) addTask(task);
		return fn;
	} 

	public static void showTip(String name, String msg) {
		APP.showProgressDialog(name, new CacheRemoveCallback(), msg);
	}

	public static DownloadTaskManager getInstance() {
		synchronized (DownloadTaskManager.class) {
			if (instance != null) {
				return instance;
			}
			instance = new DownloadTaskManager();
		}
		return instance;
	}

	/**
	 * Returns 0, meaning no limit, for a book without an entry.
	 */
	public final int getLimit(int bookId) {
		return bookLimits.containsKey(bookId)? ((Integer)bookLimits.get(bookId)).intValue(): 0;
	}
    // 请求章节：type为0时立即订购，否则加入等待队列
	public final synchronized String requestChapter(int bookId, int chapIdx, int type) {
		this.running = true;
		String fn = PATH.getChapPathName(bookId, chapIdx);
		// An immediate request takes the chapter away from ChapterCache preloading first.
		if (type == 0) ChapterCache.getInstance().cancelTask(fn);
		if (!contains(fn)) {
			if (waitingTasks.containsKey(fn)) {
				// A waiting chapter requested with type 0 leaves the queue and is ordered at once
				// with code 4; a repeat with any other type is ignored.
				if (type == 0) {
					ProgressInfo pi = (ProgressInfo)waitingTasks.get(fn);
					if (pi != null) {
						waitingTasks.remove(fn);
						bookId = pi.progress;
						chapIdx = pi.total;
						// 取消等待任务并发起当前任务
						createTask(bookId, chapIdx, "", null);
						OrderManager.getInstance().startAction(getOrderUrl(bookId, chapIdx), fn, 4);
					}
				}
				String s = "isHaveTask:" + fn;
			} else {
				if (type != 0) {
					// 任务类型添加到等待队列
					ProgressInfo pi = new ProgressInfo(this, (byte) 0);
					pi.progress = bookId;
					pi.total = chapIdx;
					pi.status = type;
					waitingTasks.put(fn, pi);
				} else {
					// 非任务类型创建并直接请求订购
					createTask(bookId, chapIdx, "", null);
					OrderManager.getInstance().startAction(getOrderUrl(bookId, chapIdx), fn, 4);
				}
				// Starts the queue head only when countDownloading() is 0.
				startNextWaiting();
			}
		}
		return fn;
	}

	public final synchronized String startTask(int bookId, int chapIdx, String oUrl,
			String rUrl) {
		this.running = false;
		String fn = PATH.getChapPathName(bookId, chapIdx);
		if (contains(fn)) {
			String s = "startTask:" + getInfo(fn).status;
		} else {
			ChapterCache.getInstance().cancelTask(fn);
			BookDownloadTask task = new BookDownloadTask();
			task.init(bookId, chapIdx, rUrl, oUrl, fn);
			// Deactivated, so the completed download advances the queue but neither opens the book
			// nor merges the chapter.
			task.deactivate();
			addTask(task);
			startTask(fn);
		}
		return fn;
	}

	public final synchronized String startTaskWithUrl(int bookId, int chapIdx,
			String oUrl, String reqUrl, String rUrl) {
		this.running = false;
		String fn = PATH.getChapPathName(bookId, chapIdx);
		if (contains(fn)) {
			String s = "startTask:" + getInfo(fn).status;
		} else {
			ChapterCache.getInstance().cancelTask(fn);
			fn = createTask(bookId, chapIdx, rUrl, oUrl);
			// With a request URL the order action with code 2 runs first; without one the download
			// starts directly.
			if (reqUrl != null && reqUrl.length() > 0) {
				reqUrl = UrlBuilder.build(reqUrl);
				OrderManager.getInstance().startAction(reqUrl, fn, 2);
			} else {
				startTask(fn);
			}
		}
		return fn;
	}

	/**
	 * 设置整本下载限制
	 * 
	 * @param bookID
	 * @param limit
	 */
	public final void setLimit(int bookID, int limit) {
		int oldLimit = getLimit(bookID);
		// A limit is stored when none is set or when it is lower: with 30 stored, 50 is ignored
		// and 20 replaces it; a new 0 also replaces it and removes the limit.
		if (oldLimit == 0 || limit < oldLimit) {
			bookLimits.put(bookID, limit);
		}
	}

	/**
	 * 移除等待中的整本下载任务
	 * 
	 * @param bookID
	 */
	public final synchronized void removeWaitingTasks(int bookID) {
		for (Iterator it = waitingTasks.entrySet().iterator(); it.hasNext();) {
			String fn = (String) ((Map.Entry) it.next()).getKey();
			if (PATH.getBookIDByChapPathName(fn) == bookID) {
				ProgressInfo taskInfo= ((ProgressInfo) waitingTasks.get(fn));
				// Only entries queued with type 1 are removed; other types stay.
				if (taskInfo.status == 1){
				   it.remove();
				}
			}
		}
	}

	public final synchronized void startNextWaiting() {
		String s = "waiting count:" + waitingTasks.size();
		if ((waitingTasks.isEmpty())) {
			return;
		}

		if (countDownloading() > 0) {
			s = "runing count:" + countDownloading();
			return;
		}

		String fn = ((String) waitingTasks.keySet().iterator().next());
		ProgressInfo taskInfo = ((ProgressInfo) waitingTasks.get(fn));
		// 从等待队列移除
		waitingTasks.remove(fn);
		// The head is removed first, so a chapter already held here is dropped from the queue
		// without being ordered again.
		if (contains(fn)) {
			s = "startNextWaitingTask:" + getInfo(fn).status;
		} else {
			int bookId = taskInfo.progress;
			int chapIdx = taskInfo.total;
			// 整本下载的任务,先检查是否超过限制
			int limit = getLimit(bookId);
			// Indexes at or past the limit end the book's queued downloads: with limit 20, index
			// 19 proceeds while index 20 removes the book's type 1 entries.
			if (limit > 0 && chapIdx >= limit) {
				removeWaitingTasks(bookId);
				return;
			}
			createTask(bookId, chapIdx, "", null);
			// 调用订购接口
			OrderManager.getInstance().startAction(getOrderUrl(bookId, chapIdx),
					fn, 3);
		}
	}

	public final boolean isRunning() {
		return running;
	}

	public final synchronized void removeTask(String fileName) {
		for (Iterator it = waitingTasks.entrySet().iterator(); it.hasNext();) {
			String fn = ((String) ((Map.Entry) it.next()).getKey());
			if (fn != null && fn.equals(fileName)) {
				it.remove();
				break;
			}
		}
	}

	public final synchronized int getOrderState(int bookId) {
		return orderStates.containsKey(bookId) ? ((Integer) orderStates.get(bookId)).intValue() : 0;
	}

	/**
	 * getOrderState returns 1 after this call and 0 for a book never marked.
	 */
	public final synchronized void markOrderState(int bookId) {
		orderStates.put(bookId, 1);
	}

	public final synchronized void saveOrderChapter(int bookId, int chapId) {
		orderChapters.put(bookId, chapId);
	}
}
