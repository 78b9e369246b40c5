/*
 * Background service that owns the notification scheduler and the broadcast receiver. On creation
 * it registers the receiver for queue edits and TIME_TICK, builds the scheduler and runs any
 * pending task. After that, each tick goes from the receiver to the handler and then to
 * scheduleNotifications.
 */
package com.torbedor.iReader.service;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;

public class NotificationService extends Service {

	NotificationScheduler scheduler;
	private NotificationReceiver receiver;

	private final int messageWhat = 1;

	/**
	 * The receiver posts delayed message 1 here, and the handler rebuilds the scheduler if it is
	 * null.
	 */
	Handler handler = new NotificationHandler(this);

	final void initScheduler() {
		scheduler = new NotificationScheduler(this.getApplicationContext());
		scheduler.setNotificationManager((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE));
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		this.receiver = new NotificationReceiver(this, (byte) 0);
		NotificationReceiver receiver = this.receiver;
		IntentFilter intentfilter = new IntentFilter();

		intentfilter.addAction("com.torbedor.iReader.service.notice.add");
		intentfilter.addAction("com.torbedor.iReader.service.notice.remove");
		intentfilter.addAction("com.torbedor.iReader.service.notice.clear");
		intentfilter.addAction("INTENT_NOTICE_ITEM");
		intentfilter.addAction("android.intent.action.TIME_TICK");
		// The receiver is registered as not exported, and it must be unregistered in onDestroy.
		registerReceiver(receiver, intentfilter, Context.RECEIVER_NOT_EXPORTED);

		// The scheduler is built before runNextTask because that call reads the scheduler's task
		// list.
		initScheduler();
		scheduler.runNextTask();
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}
}
