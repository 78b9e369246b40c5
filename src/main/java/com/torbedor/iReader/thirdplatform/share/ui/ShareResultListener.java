package com.torbedor.iReader.thirdplatform.share.ui;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.thirdplatform.share.ShareCallback;

/**
 * Handles ShareManager's outcome: the progress dialog always closes, result 3 sends the error text
 * to handleShareError, and result 4 shows the message and closes the screen.
 */
final class ShareResultListener implements ShareCallback {

	final ShareActivity activity;

	ShareResultListener(ShareActivity a1) {
		activity = a1;
	}

	@Override
	public final void onResult(int result, Object info) {
		APP.hideProgressDialog();
		switch (result) {
		case 3:
			ShareActivity.handleShareError((String) info);
			break;
		case 4:
			APP.showToast((String) info);
			activity.finish();
			break;
		}
	}
}
