/*
 * Deletes cache files under the given path and under the internal cache directory, on a thread
 * created once in the constructor and started by startClean. When a handler is given, a hint
 * message goes out through APP before deleting, and the handler receives message 900 after both
 * deletions return.
 */
package com.torbedor.iReader.setting.storage;

import android.os.Handler;

import com.vellelor.iReader.one_HUANGTUBAYE.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.local.filebrowser.BookRemover;

/**
 *   清楚缓存
 */
public final class CacheCleaner implements Runnable {

	private Thread thread;
	private Handler handler;
	private String path;
	private BookRemover fileHelper;

	public CacheCleaner(Handler handler,String path) {
		this.handler = handler;
		this.path = path;
		this.fileHelper = new BookRemover();
		// startClean works only once per instance, because a Thread cannot be started twice.
		thread = new Thread(this);
	}
	
	public void startClean() {
		thread.start();
	}

	@Override
	public void run() {
		if(handler!=null)
	     APP.sendMessage(3, APP.getString(R.string.tip_hint_cache_clean));
		fileHelper.reset();
		fileHelper.deleteFiles(path, false);
		
		//清除内置路径下的缓存文件
		String internalPath = PATH.getCacheDirInternal();
		fileHelper.deleteFiles(internalPath, false);
		if(handler != null)
			handler.sendEmptyMessage(900);
	}
}
