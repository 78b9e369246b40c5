package com.torbedor.iReader.download.cache;

/**
 * FileDownloadTask calls onPrepare before executing, onFinish on error and onCancel once the file is
 * downloaded.
 */
public abstract interface TaskCallback {
	public abstract void onPrepare();

	public abstract void onCancel();

	public abstract void onFinish();
}
