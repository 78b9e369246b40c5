/*
 * Receives a provider name to start from, then each resulting fix with its accuracy.
 */
package com.torbedor.iReader.lbs;

public interface LocationCallback {
	abstract void onProvider(String provider);

	abstract void onLocation(double latitude, double longitude, double accuracy);
}
