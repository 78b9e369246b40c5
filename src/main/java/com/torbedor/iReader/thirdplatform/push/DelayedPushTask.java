/*
 * Runnable that PushManager.handlePush posts for aim type 6 after a random delay. It takes a URL
 * from the message data, requests it through HttpLoader and passes the reply to PushSyncCallback,
 * which feeds it back into handlePush.
 */
package com.torbedor.iReader.thirdplatform.push;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.torbedor.iReader.http.HttpLoader;
import com.torbedor.iReader.service.UserAccountManager;

final class DelayedPushTask implements Runnable {

    final PushManager pushManager;

	private final Context context;
	
	private final PushMessage pushMessage;
	
	private final Handler    handler;

	DelayedPushTask(PushManager paramPushManager, Context paramContext,
			PushMessage paramPushMessage, Handler paramHandler) {
		this.pushManager = paramPushManager;
		this.context = paramContext;
		this.pushMessage = paramPushMessage;
		this.handler = paramHandler;
	}

	@Override
	public final void run() {
		String url = PushMessageParser.parseUrlOrEmpty(pushMessage.data);
		// An empty URL means no request is made, so the push ends here without a notification.
		if (!TextUtils.isEmpty(url)) {
			HttpLoader loader = new HttpLoader();
			loader.loadAsync(this.context,
					UserAccountManager.loadFromLegacyFiles().buildUrl(this.context, url),
					new PushSyncCallback(this.pushManager, this.context));
		}
		// Removes any copy of this task still queued on the same handler.
		this.handler.removeCallbacks(this);
	}
}
