/*
 * Turns the reply to DelayedPushTask's request into a push message. On result code 5, the string
 * reply is parsed and, if parsing gives a message, passed back to PushManager.handlePush; other
 * codes and unparsable replies are dropped.
 */
package com.torbedor.iReader.thirdplatform.push;

import android.content.Context;

import com.torbedor.iReader.http.ResultCallback;

final class PushSyncCallback implements ResultCallback {

    final PushManager pushManager;

	private final Context context;

	PushSyncCallback(PushManager manager, Context context) {
		this.pushManager = manager;
		this.context = context;
	}

	@Override
	public final void onResult(int index, Object arg) {
		switch (index) {
		case 5:
			String message = (String) arg;
			final PushMessage pushMessage = PushMessageParser.parseMessage(message, false);
			if (pushMessage != null) {
				pushManager.handlePush(context, pushMessage);
			}

			break;
		default:
			break;
		}
	}
}
