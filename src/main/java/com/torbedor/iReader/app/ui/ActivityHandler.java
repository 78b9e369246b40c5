package com.torbedor.iReader.app.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * The handler of an ActivityBase: every message is handed to the activity's handleMessage on the
 * main thread.
 */
final class ActivityHandler extends Handler {

	final ActivityBase activity;

	ActivityHandler(ActivityBase activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		activity.handleMessage(msg);
	}
}
