package com.torbedor.iReader.read.ui;

import android.os.Handler;
import android.os.Message;

/**
 * Closes the reminder when its wait ran out and it was not answered.
 */
final class RestMinderHandler extends Handler {
	private final Activity_RestMinder activity;

	RestMinderHandler(Activity_RestMinder activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		if (!activity.dismissed) {
			activity.dismissed = true;
			activity.finish();
		}
	}
}
