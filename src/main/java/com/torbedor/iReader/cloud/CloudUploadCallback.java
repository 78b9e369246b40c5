package com.torbedor.iReader.cloud;

import com.torbedor.iReader.app.APP;

import java.util.ArrayList;

/**
 * Carries the books across the version request and the upload. Progress is sent to the main
 * handler.
 */
final class CloudUploadCallback implements CloudUploadProgressListener {
	ArrayList books = null;

	public CloudUploadCallback(ArrayList books) {
		this.books = books;
	}

	/**
	 * Callback method when uploading progress is changed.
	 */
	@Override
	public final void onProgress(int status, int errCode) {
		// If no handler exists, progress updates are dropped.
		if (APP.getHandler() != null) APP.getHandler().post(new CloudUploadTask(this, status, errCode));
		return;
	}

	/**
	 * Callback method while a list of book data is loaded.
	 */
	@Override
	public final void onListLoaded(ArrayList arrayList) {
		// arrayList is null when the version request failed.
		CloudBookManager.getInstance().uploadBooks(this, arrayList, this.books);
		return;
	}
}
