/*
 * Downloads a book file to the bookshelf and keeps its BookDatabase record in step with the
 * DownloadTask lifecycle. onPrepared writes the record as downloading, onRetry stores the total
 * size, and onDone marks it complete. pause and onDone let OfflineDownloadManager resume the next
 * task, and the UI is told through APP messages keyed by info.path.
 */
package com.torbedor.iReader.download.cache;

import android.os.Bundle;
import android.os.Message;

import com.vellelor.iReader.one_HUANGTUBAYE.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.UrlBuilder;
import com.torbedor.iReader.database.BookDatabase;
import com.torbedor.iReader.image.download.DownloadTask;
import com.torbedor.iReader.read.book.BookRecord;
import com.torbedor.iReader.read.settings.SettingsHub;
import com.torbedor.iReader.util.FileUtil;

final class BookshelfDownloadTask extends DownloadTask {

	private int chapterIndex;
	
	public BookshelfDownloadTask() {
	}

	@Override
	public final void start() {
		super.start();
		// Posts message 121 with the serialized info as soon as the base start returns, not when
		// the transfer completes.
		onSuccess();
	}

	/**
	 * Fills the download info through init with the URL passed through UrlBuilder, the target path
	 * and the bytes already downloaded. It also keeps the chapter index for onPrepared.
	 */
	public final void start(int index,String url, String path,int bytesDownloaded) {
		super.init(UrlBuilder.build(url),path, bytesDownloaded, true);
		chapterIndex = index;
	}

	@Override
	public final void pause() {
		super.pause();	
		OfflineDownloadManager.getInstance().resumeNext();
	}

	@Override
	public final void resume() {
		super.resume();
	}

	@Override
	public final void stop() {
		super.stop();
		BookDatabase.getInstance().deleteBookByPath(info.path);
	}

	@Override
	public final void onPrepared() {
		
		String logTmp = "mUrl:" + info.url+" mDownloadInfo.filePathName:"+info.path;
		BookRecord record = null;
		boolean isUpdate = true;
		long recordId = -1;
		// Reuses an existing record for the same path, so a restarted download updates that record
		// rather than adding a second one.
		record = BookDatabase.getInstance().findBookByPath(info.path);
		if (record == null) {
			isUpdate = false;
			record = new BookRecord();
		}
		record.path = info.path;
		record.name = FileUtil.getFileName(record.path);
		record.coverPath = PATH.getCoverPathName(record.path);
		record.bookId = chapterIndex;// 先辅助使用一下bookId
		record.extra = info.url;
		record.createdTime = System.currentTimeMillis();
		// Type 5 for an epub extension in any letter case, 9 for anything else.
		record.type = "epub".equalsIgnoreCase(
				FileUtil.getExtension(record.path)) ? 5 : 9;
		record.pageNumber = 3;// 3 表示正在下载
		record.chapterNumber = 0;
		record.layout = SettingsHub.getInstance().getGeneral().className;
		if (isUpdate) {
			recordId = BookDatabase.getInstance().updateBook(record);
		} else {
			recordId = BookDatabase.getInstance().insertBook(record);
		}
		// A negative id from the database means the write failed, so no toast is shown.
		if (recordId >= 0) {
			APP.showToast(record.name
					+ APP.getAppContext().getResources().getString(R.string.add_bookshelf_succ));
		}
	}

	@Override
	protected final void onRetry() {
		BookRecord record = BookDatabase.getInstance().findBookByPath(
				info.path);
		if (record != null) {
			record.chapterNumber = this.info.totalSize;// 章节总数位置用于保存文件大小
			String temp = "onFileTotalSize:" + record.chapterNumber;
			// 更新数据库
			BookDatabase.getInstance().updateBook(record);
		}
	}

	@Override
	protected final void onError() {
		// Pausing first also calls resumeNext, so a failed download does not hold up the queue.
		// Messages 124 and then 120 carry the path.
		this.pause();
		APP.sendMessage(124, info.path);
		APP.sendMessage(120, info.path);
	}

	@Override
	protected final void onSuccess() {
		Message msg = new Message();
		msg.what = 121;
		Bundle bundle = new Bundle();
		bundle.putSerializable("downloadInfo", info);
		msg.setData(bundle);
		APP.sendMessage(msg);
	}

	@Override
	protected final void onDone() {
		// The manager's entry is dropped first. If the record is gone, only 120 is sent and no
		// next task is resumed.
		OfflineDownloadManager.getInstance().forget(info.path);
		BookRecord record = BookDatabase.getInstance().findBookByPath(
				info.path);
		if (record == null) {
			APP.sendMessage(120, info.path);
		} else {
			record.pageNumber = 0;// 0 表示下载完成
			BookDatabase.getInstance().updateBook(record);
			APP.sendMessage(122, info.path);
			APP.sendMessage(123, info.path);
			OfflineDownloadManager.getInstance().resumeNext();
		}
	}
}
