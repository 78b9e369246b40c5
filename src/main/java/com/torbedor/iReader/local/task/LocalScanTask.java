/*
 * Base for the local background tasks. Each task creates one Thread for its own run method at
 * construction, reports through a Handler, and works on a shared items list. A sort type is mapped
 * to a comparator, a cancelled flag is polled by run loops, and successCount is exposed. start can
 * run only once per instance, because Thread.start throws IllegalThreadStateException on a second
 * call.
 */
package com.torbedor.iReader.local.task;

import android.os.Handler;

import com.torbedor.iReader.bookshelf.model.ModifiedComparator;
import com.torbedor.iReader.bookshelf.model.NameComparator;
import com.torbedor.iReader.bookshelf.model.SizeComparator;

import java.util.ArrayList;
import java.util.Comparator;

/**
 * 本地书架本地搜索基类
 */
public abstract class LocalScanTask implements Runnable {
	protected Handler handler;
	protected Thread worker;
	protected Comparator comparator;
	protected ArrayList items = null;
	protected int sortType;
	/**
	 * Set by cancel and cleared by start; workers poll it between entries, so cancelling takes
	 * effect at the next check, not immediately.
	 */
	protected boolean cancelled = false;
	public int successCount;

	public LocalScanTask(Handler handler) {
		cancelled = false;
		this.handler = handler;
		worker = new Thread(this);
		successCount = 0;
	}

	public final void cancel() {
		cancelled = true;
	}

	public final void start(int sortType) {
		// A cancel issued before start is lost here.
		cancelled = false;
		this.sortType = sortType;
		setSortType(sortType);
		if (worker != null)
			worker.start();
	}

	public final void setSortType(int sortType) {
		this.sortType = sortType;
		// Values other than 1–3 keep the previous comparator, which may still be null.
		switch (sortType) {
		case 2:
			comparator = new ModifiedComparator();
			break;
		case 3:
			comparator = new SizeComparator();
			break;
		case 1:
			comparator = new NameComparator();
			break;
		}
	}
}
