package com.torbedor.iReader.download.cache;

/**
 * FileDownloadTask calls onPrepare before executing and onFinish on error.
 */
public abstract interface TaskCallback {
	public abstract void onPrepare();

	public abstract void onCancel();

	public abstract void onFinish();
}
