/*
 * Receives the result of downloading a style-5 push icon and then shows the custom notification
 * through PushManager.showNotification. Result code 7 carries the saved file path and shows the
 * loaded bitmap; result code 0 shows the default icon.
 */
package com.torbedor.iReader.thirdplatform.push;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.torbedor.iReader.image.cache.BitmapCache;
import com.torbedor.iReader.http.ResultCallback;

final class IconLoadCallback implements ResultCallback {

    final PushManager pushManager;

	private final Context context;
	
	private final PushMessage pushMessage;
	
	private final Intent intent;

	IconLoadCallback(PushManager paramPushManager, Context paramContext, PushMessage paramPushMessage, Intent paramIntent) {
		this.pushManager = paramPushManager;
		this.context = paramContext;
		this.pushMessage = paramPushMessage;
		this.intent = paramIntent;
	}

	@Override
	public final void onResult(int index, Object arg) {
		switch (index) {
		case 0:
			pushManager.showNotification(this.context, this.pushMessage, this.intent, null);

			break;
		case 7: {
			// If loading the bitmap or showing the notification throws, the exception is only
			// printed, and no notification appears.
			try {
				String imgFile = (String) arg;
				Bitmap imgBitmap = BitmapCache.getInstance().loadFile(imgFile);
				pushManager.showNotification(this.context, this.pushMessage,
						this.intent, imgBitmap);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
		default:
			break;
		}
	}
}
