/*
 * Handles messages for the notification service: message 1 builds the scheduler if it does not
 * exist yet and then runs one scheduling pass, and every other message is ignored.
 */
package com.torbedor.iReader.service;

import android.os.Handler;
import android.os.Message;

final class NotificationHandler extends Handler {
	final NotificationService service;

	NotificationHandler(NotificationService service) {
		super();
		this.service = service;
	}


	@Override
	public final void handleMessage(Message message) {
		switch (message.what) {
			case 1:
				if (service.scheduler == null) {
					service.initScheduler();
				}
				service.scheduler.scheduleNotifications();
				break;
		}
	}
}
