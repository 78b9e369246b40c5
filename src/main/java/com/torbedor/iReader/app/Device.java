package com.torbedor.iReader.app;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.torbedor.iReader.util.Md5Util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Network state and the device part of the request parameters.
 */
public final class Device {
	/**
	 * The product and version codes the servers know this build by (p2, p3). An update package's
	 * version is read from its own Device class (UpdateInfoParser.isNewerVersion).
	 */
	static final String PRODUCT_ID = "109324";
	public static final String APP_UPDATE_VERSION = "701003";

	public Device() {
	}

	/**
	 * -1 with no connection, 3 on Wi-Fi, 1 on any other connection.
	 */
	public static int getNetType(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return -1;
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return 3;
		}
		return 1;
	}

	public static int getNetType() {
		return getNetType(APP.getAppContext());
	}

	public static String getPackageId() {
		return APP.getAppContext().getPackageName();
	}

	/**
	 * Product, version, channel, device key, model and network type, as query parameters without
	 * a leading separator. The device key is the first 10 hex digits of the MD5 of the device id,
	 * the form the account server lists devices in.
	 */
	public static String getDeviceParams(Context context) {
		String device = Md5Util.md5(AppInfo.deviceId == null ? "" : AppInfo.deviceId.trim());
		return "p2=" + PRODUCT_ID + "&p3=" + APP_UPDATE_VERSION + "&p16=" + encode(AppInfo.channelId)
				+ "&dev=" + device.substring(0, 10) + "&model=" + encode(AppInfo.model)
				+ "&net=" + getNetType(context);
	}

	private static String encode(String value) {
		try {
			return value == null ? "" : URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}
}
