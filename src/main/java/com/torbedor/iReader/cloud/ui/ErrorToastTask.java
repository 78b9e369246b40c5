/*
 * Runs on the restore screen's handler after a status report. It hides the progress dialog, shows
 * a toast for codes 0 and 1, then updates each hidden record in the screen's list and refreshes
 * the adapter.
 */
package com.torbedor.iReader.cloud.ui;

import com.vellelor.iReader.one_HUANGTUBAYE.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.read.book.BookRecord;

import java.util.ArrayList;

final class ErrorToastTask implements Runnable {
	final CloudRestoreCallback2 owner;
	private final int code;

	ErrorToastTask(CloudRestoreCallback2 callback2, int i) {
		owner = callback2;
		code = i;
	}

	@Override
	public final void run() {
		owner.activity.hideProgressDialog();
		switch (code) {
		case 0:
			APP.showToast(APP.getString(R.string.cloud_sync_local_fail));
			break;

		case 1:
			APP.showToast(APP.getString(R.string.cloud_sync_not_data));
			break;

		default:
			break;
		}
		if (owner.activity.dataList != null) {

			for (BookRecord bookrecord : (ArrayList<BookRecord>) owner.activity.dataList) {
				if (bookrecord.hidden) {
					long currentTimeMillis = System.currentTimeMillis();
					// Only hidden records change: markers becomes 2 and publisher holds the
					// current time in milliseconds as a string.
					bookrecord.markers = 2;
					bookrecord.publisher = String.valueOf(currentTimeMillis);
				}
			}
			if (owner.activity.adapter != null)
				owner.activity.adapter.notifyDataSetChanged();
		}

	}
}
