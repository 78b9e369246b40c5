package com.torbedor.iReader.thirdplatform.location;

/**
 * A location fix from the "baidu" location platform.
 */
public interface BaiduLocationCallback {
	void onLocation(double lat, double lon, double acc);
}
