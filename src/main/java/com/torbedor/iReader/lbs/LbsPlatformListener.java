/*
 * Adapts the Baidu location service callback to the same handling as the device path: each fix is
 * stored through LocationHelper, pending message 4000 is removed and message 4004 is posted.
 */
package com.torbedor.iReader.lbs;

import android.os.Handler;

import com.torbedor.iReader.thirdplatform.location.BaiduLocationCallback;

final class LbsPlatformListener implements BaiduLocationCallback {
	final LocationHelper owner;
	private final Handler handler;

	LbsPlatformListener(LocationHelper owner, Handler handler) {
		super();
		this.owner = owner;
		this.handler = handler;
	}

	@Override
	public final void onLocation(double lat, double lon, double acc) {
		LocationHelper.getInstance().saveLocation(lat, lon, acc);
		handler.removeMessages(4000);
		handler.sendEmptyMessage(4004);
	}
}
