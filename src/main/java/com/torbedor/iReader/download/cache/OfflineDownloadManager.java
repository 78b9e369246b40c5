/*
 * Runs whole-book downloads as BookshelfDownloadTask entries keyed by book path, starting a
 * download only when none is running. init rebuilds tasks from database rows, addTask and
 * addTaskWithFlag register new books and either start an order action or the download, and
 * startWithUrl parks a start while another task downloads.
 */
package com.torbedor.iReader.download.cache;

import android.database.Cursor;

import com.vellelor.iReader.one_HUANGTUBAYE.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.UrlBuilder;
import com.torbedor.iReader.database.BookDatabase;
import com.torbedor.iReader.image.download.DownloadManager;
import com.torbedor.iReader.order.OrderManager;

public class OfflineDownloadManager extends DownloadManager  {
	private static OfflineDownloadManager instance = null;

	/**
	 * Calls DownloadManager's own init, not the database-restoring override below.
	 */
	private OfflineDownloadManager() {
		super();
		super.init();
	}

	public static String getOrderUrl(int bookId) {
		String url = "http://api.bookstore.example/book/u/p/order.php?Act=getOrderTmpInfo&bid="
				+ bookId
				+"&rt=3";
		return UrlBuilder.build(url);
	}

	/**
	 * Hands the book id, URL, path and total size to the task's start, then overwrites its status
	 * and registers it.
	 */
	private String createTask(int bookId, String path, String url,
			int fileTotalSize, int status) {
		BookshelfDownloadTask task = new BookshelfDownloadTask();
		task.start(bookId, url, path, fileTotalSize);
		task.info.status = status;

		addTask(task);
		return path;
	}

	public static OfflineDownloadManager getInstance() {
		synchronized (OfflineDownloadManager.class) {
			if (instance != null) {
				return instance;
			}
			instance = new OfflineDownloadManager();
		}
		return instance;
	}

	public static void showOpeningTip(String bookPath) {
		APP.showProgressDialog(APP.getAppContext().getResources().getString(R.string.opening_tip), new BookshelfRemoveCallback(), bookPath);
	}

	public final synchronized String addTask(int bookId, String fn,
			String orderUrl, String dlUrl) {
		if (!contains(fn)) {
			createTask(bookId, fn, dlUrl, 0, 0);
			// the book goes on the shelf as "downloading" before its download starts
			notifyPrepared(fn);
			// With an order URL the order action with code 1 runs before downloading; otherwise
			// the path is cancelled and then started through startTask.
			if (orderUrl != null && orderUrl.length() > 0) {
				orderUrl = UrlBuilder.build(orderUrl);
				OrderManager.getInstance().startAction(orderUrl, fn,
						1);
			} else {
				cancelTask(fn);
				startTask(fn);
			}
		}
		return fn;
	}

	public final synchronized String addTaskWithFlag(int bookId, String fn,
			String oUrl, boolean immStart) {
		if (!contains(fn)) {
			// Tasks added here get status 2, are cancelled right after registering and are started
			// only when immStart is true.
			createTask(bookId, fn, oUrl, 0, 2);
			notifyPrepared(fn);
			cancelTask(fn);
			if (immStart) {
				startTask(fn);
			}
		}
		return fn;
	}

	@Override
	public final void init() {
		super.init();
		int i = 0;
		int j = 0;
		// Restores a task for every row whose downstatus is nonzero, most recently read first,
		// each with status 2 and its stored total size.
		Cursor cursor = BookDatabase.getInstance().queryBooks(
				"downstatus <> 0", "readlasttime desc", null);
		j = cursor.getCount();
		// An empty result skips the loop, but the cursor is still closed.
		if (0 < j) {
			cursor.moveToFirst();
			for (i = 0; i < j; i++) {
				int bookID = cursor.getInt(cursor
						.getColumnIndex("bookid"));
				String path = cursor.getString(cursor
						.getColumnIndex("path"));
				String downUrl = cursor.getString(cursor
						.getColumnIndex("downurl"));
				int downtotalsize = cursor.getInt(cursor
						.getColumnIndex("downtotalsize"));
				createTask(bookID, path, downUrl, downtotalsize, 2);
				cursor.moveToNext();

			}
			cursor.close();
		} else {
			cursor.close();
		}
	}

	@Override
	public  final synchronized void startTask(String path){
		startWithUrl(path, null);
	}

	@Override
	public final synchronized void startWithUrl(String path, String url) {
		// While any task is downloading, a new start is queued behind it, keeping a given URL, instead
		// of starting at once.
		if(countDownloading()>0){
			if (url != null&& url.length() > 0) {
				setUrl(path, url);
			}
			cancelTask(path);
		}else{
		 	super.startWithUrl(path, url);
		}
	}

	// 订购完成后移出等待状态，再由 startWithUrl 开始下载
	public final synchronized void removeWaiting(String path) {
		if (isWaiting(path)) {
			getInfo(path).status = 0;
		}
	}
}
