/*
 * Sends one SMS and tells the callback whether the phone sent it. Each call registers its own
 * receiver for a unique action. The sent intent fires that action once, and the receiver then
 * unregisters itself.
 */
package com.torbedor.iReader.app;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.SmsManager;

import com.torbedor.iReader.order.OrderAction;

/**
 * Sends one order SMS through the phone and tells the callback whether it went out.
 */
public final class SmsSender {
	private static final String ACTION_SENT = "com.torbedor.iReader.app.SMS_SENT";
	private static int requestCode;

	public interface Callback {
		void onSent(boolean sent, OrderAction action);
	}

	public static void send(String address, String body, final Callback callback, final OrderAction action) {
		final Context context = APP.getAppContext();
		try {
			// The counter gives each call a different action and request code, so sends in flight
			// share no PendingIntent or receiver.
			int code = ++requestCode;
			Intent sent = new Intent(ACTION_SENT + code).setPackage(context.getPackageName());
			PendingIntent sentIntent = PendingIntent.getBroadcast(context, code, sent, PendingIntent.FLAG_IMMUTABLE);
			BroadcastReceiver receiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context ctx, Intent intent) {
					ctx.unregisterReceiver(this);
					if (callback != null) {
						// Only RESULT_OK counts as sent.
						callback.onSent(getResultCode() == Activity.RESULT_OK, action);
					}
				}
			};
			IntentFilter filter = new IntentFilter(ACTION_SENT + code);
			context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
			SmsManager.getDefault().sendTextMessage(address, null, body, sentIntent, null);
		} catch (Exception e) {
			// Any exception while setting up or handing over the message reports not sent at once.
			if (callback != null) {
				callback.onSent(false, action);
			}
		}
	}
}
