/*
 * Downloads one preloaded chapter for ChapterCache and keeps its book id and chapter index for
 * requeueing.
 */
package com.torbedor.iReader.download.cache;

import com.torbedor.iReader.image.download.DownloadTask;
import com.torbedor.iReader.util.FileUtil;

/* 单章缓存 处理缓存章节并更新章节缓存状态
 * 
 */
public final class ChapterTask extends DownloadTask {
	private int bookId;
	private int chapIndex;

	public final void init(int aBookId, int aChapIdx, String aUrl,
			String aFilePath) {
		super.init(aUrl, aFilePath, 0, true);
		this.bookId = aBookId;
		this.chapIndex = aChapIdx;
		FileUtil.prepareFile(aFilePath);
	}

	@Override
	protected final void onError() {
		super.onError();
		ChapterCache.getInstance().cancelTask(info.path);
		// One failed chapter empties ChapterCache's pending queue and stops every running preload.
		ChapterCache.getInstance().clearTasks();
	}

	@Override
	protected final void onDone() {
		super.onDone();

		ChapterCache.getInstance().forget(info.path);
		// The finished path is dropped first, then the next pending chapter is started.
		ChapterCache.getInstance().runNextPending();
	}

	public final int getBookId() {
		return bookId;
	}

	public final int getChapIndex() {
		return chapIndex;
	}
}
