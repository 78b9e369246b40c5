/*
 * Preloads single chapters into the chapter cache, keeping a FIFO of pending requests while
 * another download runs. requestChapter either starts a ChapterTask plus an order action with code
 * 7, parks the request in pendingTasks, or hands it to DownloadTaskManager when neither paused nor
 * concurrency allows preloading. ChapterTask.onDone calls runNextPending to drain the queue, and
 * ChapterTask.onError clears everything.
 */
package com.torbedor.iReader.download.cache;

import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.image.download.DownloadManager;
import com.torbedor.iReader.order.OrderManager;
import com.torbedor.iReader.util.FileUtil;

import java.util.LinkedHashMap;
import java.util.Map;

public class ChapterCache extends DownloadManager {
	private static ChapterCache instance;
	public int concurrency;
	private boolean paused;
	/**
	 * Insertion-ordered map from chapter path to ChapterTask, so the first key is the oldest
	 * pending request; a path appears at most once.
	 */
	private Map pendingTasks;

	private ChapterCache() {
		super();

		this.concurrency = 1;
		this.paused = false;
		this.pendingTasks = new LinkedHashMap();
		init();
	}

	/**
	 * Builds a ChapterTask for the path from PATH.getChapPathName, preparing the file even when
	 * the task is not added, and registers it only if the path is not already held.
	 */
	private String prepareChapter(int bookId, int chapIndex, String orderUrl) {
		String chapPathName = PATH.getChapPathName(bookId, chapIndex);
		ChapterTask observable = new ChapterTask();
		observable.init(bookId, chapIndex, orderUrl, chapPathName);
		if (!contains(chapPathName)) {
			addTask(observable);
		}
		return chapPathName;
	}

	public static ChapterCache getInstance() {
		synchronized (ChapterCache.class) {
			if (instance == null) {
				ChapterCache localChapterCache = new ChapterCache();
				instance = localChapterCache;
				return localChapterCache;
			}
		}
		return instance;
	}

	public final synchronized String requestChapter(int bookId, int chapIndex) {
		String chapPathName = PATH.getChapPathName(bookId, chapIndex);
		// A path already owned by DownloadTaskManager is left to it; otherwise any waiting entry
		// there for this path is dropped before the cache takes over.
		if (!DownloadTaskManager.getInstance().contains(chapPathName)) {
			DownloadTaskManager.getInstance().removeTask(chapPathName);
			// paused holds the result of OrderManager.isAutoOrder; any nonzero concurrency, a
			// negative one included, also lets preloading proceed.
			if ((paused) || (concurrency != 0)) {
				// 如果缓存文件或任务已存在,直接返回
				if (FileUtil.exists(chapPathName) || contains(chapPathName)) {
					return chapPathName;
				}
				// 把任务添加到队列
				if (countDownloading() > 0) {
					if (!pendingTasks.containsKey(chapPathName)) {
						ChapterTask localChapterTask2 = new ChapterTask();
						localChapterTask2.init(bookId, chapIndex, "", chapPathName);
						pendingTasks.put(chapPathName, localChapterTask2);
					}
				} else {
					if (pendingTasks.containsKey(chapPathName)) {
						ChapterTask localChapterTask3 = (ChapterTask) pendingTasks.remove(chapPathName);
						if (localChapterTask3 == null) {
							return chapPathName;
						} else {
							bookId = localChapterTask3.getBookId();
							chapIndex = localChapterTask3.getChapIndex();
							addTask(localChapterTask3);
						}
					} else {
						prepareChapter(bookId, chapIndex, "");
					}
					// 获取章节购买信息，然后下载章节
					OrderManager.getInstance().startAction(DownloadTaskManager.getOrderUrl(bookId, chapIndex), chapPathName,
							7);
				}
			} else {
				// 获取章节购买信息，然后下载章节
				DownloadTaskManager.getInstance().requestChapter(bookId, chapIndex, 1);
			}
		}
		return chapPathName;
	}

	/**
	 * 设置自动订购 预加载状态
	 * 
	 * @param bookID
	 */
	public final synchronized void setPaused(int bookID) {
		this.paused = OrderManager.isAutoOrder(bookID);
	}

	// 0 预加载功能关闭 1开启
	public final synchronized void setConcurrency(int concurrency) {
		// The zero check runs before clamping, so 0 clears pending and running tasks while 8 is
		// stored as 5.
		this.concurrency = concurrency;
		if (this.concurrency == 0) {
			clearTasks();
		}
		if (this.concurrency > 5) {
			this.concurrency = 5;
		}
	}

	@Override
	public final synchronized void cancelTask(String taskID) {
		super.cancelTask(taskID);
		if (pendingTasks.containsKey(taskID))
			pendingTasks.remove(taskID);
	}

	/**
	 * 是否自动订购
	 * 
	 * @return
	 */
	public final synchronized boolean isPaused() {
		return this.paused;
	}

	/**
	 * 开始下一个等待章节，等待队列不为空并且没有任务正在执行才会启动
	 */
	public final synchronized void runNextPending() {
		if ((pendingTasks.isEmpty())) {
			return;
		}
		if (countDownloading() > 0) {
			String s = "runing count:" + countDownloading();
		} else {
			// 取等待队列头
			String key = (String) pendingTasks.keySet().iterator().next();
			ChapterTask localChapterTask = (ChapterTask) pendingTasks.remove(key);
			// The head is removed before this check, so a chapter already held by the cache is
			// discarded rather than kept waiting.
			if ((localChapterTask == null) || (contains(localChapterTask.info.path))) {
				return;
			}
			int bookId = localChapterTask.getBookId();
			int chapIndex = localChapterTask.getChapIndex();
			if (OrderManager.isAutoOrder(bookId)) {
				prepareChapter(bookId, chapIndex, "");
				OrderManager.getInstance().startAction(DownloadTaskManager.getOrderUrl(bookId, chapIndex), key,
						7);
			} else {
				DownloadTaskManager.getInstance().requestChapter(bookId, chapIndex, 1);
			}
		}
	}

	/**
	 * 清空任务：包含等待队列和正在执行
	 */
	public final synchronized void clearTasks() {
		pendingTasks.clear();
		stopAll();
	}

}
