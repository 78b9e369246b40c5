/*
 * Gets one location fix from the system LocationManager for the location platform held in
 * PlatformConfig. A caller sets the callback and then calls start(). The first fix removes the
 * listener and is passed on as latitude, longitude and accuracy.
 */
package com.torbedor.iReader.thirdplatform.lbs;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.thirdplatform.location.BaiduLocationCallback;

/**
 * The "baidu" location platform. Without its SDK the fix comes from the system's network or GPS
 * provider; the first fix is handed to the callback and updates stop.
 */
public final class BaiduLocationService implements LocationListener {
	private static BaiduLocationService instance;
	private BaiduLocationCallback callback;
	private final LocationManager locationManager;

	private BaiduLocationService() {
		locationManager = (LocationManager) APP.getAppContext().getSystemService(Context.LOCATION_SERVICE);
	}

	public static BaiduLocationService getInstance() {
		synchronized (BaiduLocationService.class) {
			if (instance == null) {
				instance = new BaiduLocationService();
			}
			return instance;
		}
	}

	public final synchronized void setLocationCallback(BaiduLocationCallback callback) {
		this.callback = callback;
	}

	public final synchronized void start() {
		String provider;
		// Prefers the network provider over GPS. If neither is enabled, it returns without
		// registering, and the callback is never called.
		if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
			provider = LocationManager.NETWORK_PROVIDER;
		} else if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			provider = LocationManager.GPS_PROVIDER;
		} else {
			return;
		}
		// Asks for updates at least 20000 ms apart with no minimum distance. They are delivered on
		// the main looper, so onLocationChanged runs on the main thread.
		locationManager.requestLocationUpdates(provider, 20000, 0, this, Looper.getMainLooper());
	}

	@Override
	public final void onLocationChanged(Location location) {
		// Unregisters before delivering, so later fixes do not reach the callback until start() is
		// called again.
		locationManager.removeUpdates(this);
		BaiduLocationCallback cb;
		// Reads the callback under the lock but calls it outside, so the monitor is not held while
		// the callback runs.
		synchronized (this) {
			cb = callback;
		}
		if (cb != null) {
			cb.onLocation(location.getLatitude(), location.getLongitude(), location.getAccuracy());
		}
	}

	/**
	 * Provider changes are ignored; a provider turned on later is not picked up until start() is
	 * called again.
	 */
	@Override
	public final void onProviderDisabled(String provider) {
	}

	@Override
	public final void onProviderEnabled(String provider) {
	}

	@Override
	public final void onStatusChanged(String provider, int status, Bundle extras) {
	}
}
