/*
 * Downloads a chapter file to a temporary path and then merges it into a book file, fetching the
 * book first when it is missing. The constructor's first argument is the download URL, and its url
 * argument becomes filePath, the book file; the TaskCallback must be set before start.
 */
package com.torbedor.iReader.download.cache;

import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.app.UrlBuilder;
import com.torbedor.iReader.image.download.DownloadTask;
import com.torbedor.iReader.http.HttpClient2;
import com.torbedor.iReader.util.FileUtil;

public final class FileDownloadTask extends DownloadTask {
	int bookId;
	String filePath;
	private 	HttpClient2 downloader;
	private    int  downloadTag;
	TaskCallback callback;

	public FileDownloadTask(String path, String url, String tmppath, int aBookId) {
		super.init(path, tmppath, 0, true);

		this.bookId = aBookId;
		this.downloadTag = 1;
		this.filePath = url;

		FileUtil.prepareFile(tmppath);
	}

	@Override
	public final void start() {
		// onPrepare runs before the download begins; without setCallback this call throws a
		// NullPointerException.
		callback.onPrepare();
		super.start();
	}

	public final void setCallback(TaskCallback tmpco) {
		this.callback = tmpco;
	}

	@Override
	protected final void onError() {
		callback.onFinish(); // 错误返回提示
	}

	@Override
	protected final void onDone() {
		// 判断文件是否已经存在
		if (FileUtil.exists(this.filePath)) {
			core.appendChapFile(this.filePath, this.info.path, this.bookId);
		} else {
			// 章节下载接口
			String theUrl =  UrlBuilder.build("http://api.bookstore.example/r/download?type=3&bid="+this.bookId);
			this.downloader = new HttpClient2();
			this.downloader.setTag(String.valueOf(this.downloadTag));//设置任务号
			this.downloader.setListener(new ChapterDownloadListener(this));
			this.downloader.download(theUrl, this.filePath);
		}
	}
}
