/*
 * Drives a batch upload of the chosen local books: once the cloud versions arrive, the manager
 * uploads them with this object as its progress listener, and each status is handled on the
 * activity's handler. A started upload shows a cancellable progress dialog, success stamps every
 * book as uploaded and clears the selection, and failure picks a message by error code.
 */
package com.torbedor.iReader.cloud.ui;

import com.vellelor.iReader.one_HUANGTUBAYE.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.ActionCallback;
import com.torbedor.iReader.cloud.BookRecordDao;
import com.torbedor.iReader.cloud.CloudBookManager;
import com.torbedor.iReader.cloud.CloudUploadProgressListener;
import com.torbedor.iReader.read.book.BookRecord;

import java.util.ArrayList;
import java.util.Iterator;

//上传选中的本地书籍：先取云端版本，再上传；进度 1 开始，2 成功（标记上传时间），3 失败
final class CloudUploadCallback implements CloudUploadProgressListener
{
	final CloudBackupActivity activity;
	final ArrayList books;

	CloudUploadCallback(CloudBackupActivity activity, ArrayList books)
	{
		this.activity = activity;
		this.books = books;
	}

	@Override
	public final void onListLoaded(ArrayList list)
	{
		// list is null when the version request failed; then everything is sent.
		CloudBookManager.getInstance().uploadBooks(this, list, books);
	}

	@Override
	public final void onProgress(final int status, final int errCode)
	{
		// Posting to activity.handler moves dialog, toast and adapter work onto that handler's
		// thread, whatever thread reports the progress.
		activity.handler.post(new Runnable() {
			@Override
			public void run() {
				switch (status) {
				case 1:
					activity.showProgressDialog(APP.getString(R.string.cloud_upload_local_book_start),
							new ActionCallback() {
								@Override
								public void onAction(Object obj) {
									// Cancelling the dialog stops both the version request and the
									// upload.
									CloudBookManager.getInstance().cancelVersionAndUpload();
								}
							}, null);
					break;
				case 2:
					activity.hideProgressDialog();
					APP.showToast(R.string.cloud_upload_local_book_success);
					// One timestamp is taken for the whole batch, so every book gets the same
					// summary string; markers 1 and that time are saved through updateExtTxt1.
					long now = System.currentTimeMillis();
					Iterator iterator = books.iterator();
					while (iterator.hasNext()) {
						BookRecord book = (BookRecord) iterator.next();
						book.markers = 1;
						book.summary = String.valueOf(now);
						BookRecordDao.updateExtTxt1(book);
					}
					activity.adapter.deselectAll();
					break;
				case 3:
					activity.hideProgressDialog();
					// The same messages as a single book's upload (CloudUploadTask).
					if (errCode == 2)
						APP.showToast(R.string.cloud_upload_local_book_fail_two);
					else if (errCode == 20701)
						APP.showToast(R.string.cloud_upload_local_book_fail_one);
					else
						APP.showToast(R.string.cloud_upload_local_book_fail_three);
					break;
				}
			}
		});
	}
}
