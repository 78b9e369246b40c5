/*
 * Bridges LocationHelper's own provider path to a caller's Handler: non-empty provider names start
 * updates, and each fix is saved before message 4004 is posted.
 */
package com.torbedor.iReader.lbs;

import android.os.Handler;
import android.text.TextUtils;

final class HandlerLocationCallback implements LocationCallback {
	final LocationHelper owner;
	private final Handler handler;

	HandlerLocationCallback(LocationHelper owner, Handler handler) {
		super();
		this.owner = owner;
		this.handler = handler;
	}

	@Override
	public final void onLocation(double lat, double lon, double acc) {
		LocationHelper.getInstance().saveLocation(lat, lon, acc);
		// Any queued message 4000 is removed first.
		handler.removeMessages(4000);
		handler.sendEmptyMessage(4004);
	}

	@Override
	public final void onProvider(String provider) {
		if (!TextUtils.isEmpty(provider)) {
			LocationHelper.getInstance().startUpdates(provider);
		}
	}
}
