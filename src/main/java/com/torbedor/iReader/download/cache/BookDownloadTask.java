/*
 * Downloads one chapter file and then merges it into a local book file, asking the reader to open
 * that chapter. The base DownloadTask fetches the built URL into the chapter path. onDone advances
 * DownloadTaskManager's waiting queue and, if the book file is missing, fetches it through
 * HttpClient2 with a BookDownloadListener. A task marked by deactivate still advances the queue
 * but does nothing more.
 */
package com.torbedor.iReader.download.cache;

import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.UrlBuilder;
import com.torbedor.iReader.database.BookDatabase;
import com.torbedor.iReader.image.download.DownloadTask;
import com.torbedor.iReader.http.HttpClient2;
import com.torbedor.iReader.read.book.BookRecord;
import com.torbedor.iReader.util.FileUtil;

public final class BookDownloadTask extends DownloadTask {
	private int bookId;
	private int chapId;

	private HttpClient2 downloader;
	private HttpClient2 backupDownloader;

	private String filePath;
	private boolean active;

	/**
	 * bid and cid identify the chapter; filpath is the target book file and may be null or empty;
	 * path is the chapter file the base task writes; active is reset to true on every init.
	 */
	public final void init(int bid, int cid, String oUrl,
			String filpath, String path) {
		super.init(UrlBuilder.build(oUrl), path, 0, true);

		this.bookId = bid;
		this.chapId = cid;
		this.filePath = filpath;
		this.active = true;
		FileUtil.prepareFile(path);
	}

	@Override
	public final void cancel() {
		super.cancel();
		// Each client is cancelled, its temp file removed and the field cleared, so a second
		// cancel finds nothing to stop.
		if (this.downloader != null) {
			// 停止下载任务
			this.downloader.cancel();
			this.downloader.deleteTempFile();
			this.downloader = null;
		}
		if (this.backupDownloader != null) {
			// 停止下载任务
			this.backupDownloader.cancel();
			this.backupDownloader.deleteTempFile();
			this.backupDownloader = null;
		}
	}

	/**
	 * Adds a shelf record of type 10 for the book file only when filePath is set and no record
	 * already has that path, so repeated calls insert once.
	 */
	public final void updateRecord() {
		if ((this.filePath == null) || (this.filePath.length() == 0)
				|| (BookDatabase.getInstance().findBookByPath(this.filePath) != null)){
			return;
		}
		BookRecord localBookRecord = new BookRecord();
		localBookRecord.path = this.filePath;
		localBookRecord.name = FileUtil.getFileName(this.filePath);
		localBookRecord.coverPath = PATH.getCoverPathName(this.filePath);
		localBookRecord.bookId = this.bookId;
		localBookRecord.type = 10;
		BookDatabase.getInstance().insertBook(localBookRecord);
	}

	@Override
	public final void onError() {
		DownloadTaskManager.getInstance().cancelTask(this.info.path);
		APP.sendMessage(112, this.info.path);
	}

	// 下载成功
	@Override
	protected final void onDone() {
		DownloadTaskManager.getInstance().forget(this.info.path);
		// 开始下一个等待任务
		DownloadTaskManager.getInstance().startNextWaiting();
		
		if (!this.active){// 已标记不可用
			return;
		}
		
		// Without a book file, the chapter path is reported with message 111 instead of opening
		// anything.
		if (this.filePath!=null && this.filePath.length()>0) {
			// 判断文件是否已经存在
			if (FileUtil.exists(this.filePath)) {
				finishDownload();
			} else {
				// 章节下载接口
				String theUrl =  UrlBuilder.build("http://api.bookstore.example/r/download?type=3&bid="+this.bookId);
				this.downloader = new HttpClient2();
				this.downloader.setTag(String.valueOf(chapId)); //设置任务号
				this.downloader.setListener(new BookDownloadListener(this));
				this.downloader.download(theUrl, this.filePath);
			}
		}else{
			APP.sendMessage(111, this.info.path);
		}
			
	}
	public final void deactivate(){
		this.active = false; // 标记不可用
	}
	final void finishDownload() {
		// appendChapFile only runs after the book opened; a failed open stops here without
		// refreshing or sending the read message.
		if (!APP.openBook(this.filePath)) {
			// 打开失败不进行后续操作
			APP.notifyOpenFailed();
		} else {
			core.appendChapFile(this.filePath,this.info.path,this.bookId);//更新小说文件
			APP.refreshBook(this.filePath, 2);	
			// 通知阅读页打开章节
			DownloadTaskManager.sendReadMessage(this.filePath, this.chapId, false);
		}
	}
}
