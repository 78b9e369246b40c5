/*
 * Cancels the DownloadTaskManager task whose path arrives as the action object, which must be a
 * String.
 */
package com.torbedor.iReader.download.cache;

import com.torbedor.iReader.app.ActionCallback;

final class CacheRemoveCallback implements ActionCallback{
	
	@Override
	public final void onAction(Object Obj) {
		String path =(String) Obj;
		// 取消当前下载任务
		DownloadTaskManager.getInstance().cancelTask(path);
	}
}
