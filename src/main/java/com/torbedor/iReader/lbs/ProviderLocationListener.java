/*
 * Android location listener that LocationHelper.startUpdates registers. It turns the first fix
 * into a one-shot result by stopping updates and forwarding latitude, longitude and accuracy to
 * the helper's current callback.
 */
package com.torbedor.iReader.lbs;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

final class ProviderLocationListener implements LocationListener {
	final LocationHelper owner;

	ProviderLocationListener(LocationHelper owner) {
		super();
		this.owner = owner;
	}

	public final void onLocationChanged(Location location) {
		// Without a callback the fix is ignored and updates keep running.
		if (owner.callback != null) {
			owner.stopUpdates();
			owner.callback.onLocation(location.getLatitude(), location.getLongitude(), location.getAccuracy());
		}
	}

	public final void onProviderDisabled(String provider) {
		String logTag = "provider:" + provider;
	}

	public final void onProviderEnabled(String provider) {
		String logTag = "provider:" + provider;
	}

	public final void onStatusChanged(String provider, int status, Bundle extras) {
		String logTag = "provider:" + provider + " status:" + status + " ";
	}
}
