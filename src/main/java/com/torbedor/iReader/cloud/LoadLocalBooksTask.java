package com.torbedor.iReader.cloud;

import java.util.ArrayList;

/**
 * Loads every local book record and reports each stage to the listener. Callbacks run on whatever
 * thread runs this task.
 */
final class LoadLocalBooksTask implements Runnable {
	final CloudBookManager manager;
	private final CloudLoadListener callback;

	LoadLocalBooksTask(CloudBookManager manager, CloudLoadListener callback) {
		this.manager = manager;
		this.callback = callback;
	}

	/**
	 * When an object implementing interface {@code Runnable} is used
	 * to create a thread, starting the thread causes the object's
	 * {@code run} method to be called in that separately executing
	 * thread.
	 * <p>
	 * The general contract of the method {@code run} is that it may
	 * take any action whatsoever.
	 *
	 * @see Thread#run()
	 */
	@Override
	public final void run() {
		// Status 1 is sent before the load so listeners can show progress.
		if (this.callback != null) this.callback.onLoaded(1, 0, null);
		ArrayList books = BookRecordDao.loadAllBooks();
		if (books != null && books.size() > 0) {
			if (this.callback != null) this.callback.onLoaded(2, 0, books);
		} else if (this.callback != null) this.callback.onLoaded(3, 2, null);
		return;
	}
}
