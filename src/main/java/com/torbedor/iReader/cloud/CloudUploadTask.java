/*
 * Runs on the app handler and turns an upload status into UI. Status 1 shows a cancellable
 * progress dialog. Statuses 2 and 3 close it and show a success or failure toast. Statuses 0 and 4
 * do nothing.
 */
package com.torbedor.iReader.cloud;

import com.vellelor.iReader.one_HUANGTUBAYE.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.read.book.BookRecord;

import java.util.Iterator;

final class CloudUploadTask implements Runnable {
	final CloudUploadCallback owner;
	private final int action;
	private final int code;

	CloudUploadTask(CloudUploadCallback cloudUploadCallback, int n, int n2) {
		this.owner = cloudUploadCallback;
		this.action = n;
		this.code = n2;
	}

	@Override
	public final void run() {
		switch (this.action) {
			case 0:
			case 4:
				return;
			case 3:
				APP.hideProgressDialog();
				// The error code picks the message: 2 and 20701 each have their own text, and any
				// other code gets the generic one.
				switch (this.code) {
					case 2:
						APP.showToast(APP.getString(R.string.cloud_upload_local_book_fail_two));
						return;
					case 20701:
						APP.showToast(APP.getString(R.string.cloud_upload_local_book_fail_one));
						return;
				}
				APP.showToast(APP.getString(R.string.cloud_upload_local_book_fail_three));
				return;
			case 2:
				APP.hideProgressDialog();
				APP.showToast(APP.getString(R.string.cloud_upload_local_book_success));
				// On success every uploaded book gets markers 1 and the same current millisecond
				// time as its summary, then is saved through BookRecordDao.
				long now = System.currentTimeMillis();


				Iterator iterator = this.owner.books.iterator();
				while (iterator.hasNext()) {
					BookRecord bookRecord = (BookRecord) iterator.next();
					bookRecord.markers = 1;
					bookRecord.summary = String.valueOf(now);
					BookRecordDao.updateExtTxt1(bookRecord);
				}


				return;
			case 1:
				APP.showProgressDialog(APP.getString(R.string.cloud_upload_local_book_start),
						new CloudUploadDialogListener(this), null);
				return;
		}
	}
}
