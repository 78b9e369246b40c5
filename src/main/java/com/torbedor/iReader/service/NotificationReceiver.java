/*
 * Receives broadcasts for the notification service and turns them into queue edits or scheduling
 * requests. Add, remove and clear go straight to NotificationQueue, and TIME_TICK posts a delayed
 * message 1 to the service's handler, which starts a scheduling pass.
 */
package com.torbedor.iReader.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.Random;

final class NotificationReceiver extends BroadcastReceiver {
	final NotificationService service;
	private Random random;

	private NotificationReceiver(NotificationService notificationservice) {
		super();
		this.service = notificationservice;
	}

	NotificationReceiver(NotificationService notificationservice, byte byte0) {
		this(notificationservice);
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		if (intent != null) {
			String s = intent.getAction();
			// The "Action" extra picks the queue key and the "Serializable" extra carries the
			// NotificationItem.
			if (s.equals("com.torbedor.iReader.service.notice.add")) {

				int i;
				NotificationItem notficationitem;
				Bundle bundle = intent.getExtras();
				i = bundle.getInt("Action");
				notficationitem = (NotificationItem) bundle.getSerializable("Serializable");
				NotificationQueue.getInstance().addToQueue(i, notficationitem);
				return;
			}
			if (s.equals("com.torbedor.iReader.service.notice.clear")) {
				NotificationQueue.getInstance().clearAll();
			} else if (s.equals("com.torbedor.iReader.service.notice.remove")) {
				int i = intent.getExtras().getInt("Action");
				NotificationQueue.getInstance().removeQueue(i);
			} else if (s.equals("android.intent.action.TIME_TICK")) {
				if (random == null) {
					random = new Random();
				}
				// check again after a random delay of 1 to 58 seconds
				service.handler.sendEmptyMessageDelayed(1, (1 + random.nextInt(58)) * 1000);
			}
		}
	}
}
