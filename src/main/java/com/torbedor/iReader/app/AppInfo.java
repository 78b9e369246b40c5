package com.torbedor.iReader.app;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;

/**
 * What the app knows of the device it runs on: maker, model, screen class, ids. init fills the
 * fields; the screen methods read the display each time.
 */
public final class AppInfo {

	/**
	 * Screen class by the diagonal in inches: THREE below 3.5, FOUR below 4.5, FIVE below 5.5,
	 * SIX below 6.5, SEVEN below 9, TEN from 9 up.
	 */
	public enum ScreenType {
		THREE, FOUR, FIVE, SIX, SEVEN, TEN
	}

	/**
	 * PAD for screens of the SEVEN and TEN classes, PHONE for the others.
	 */
	public enum DeviceType {
		PHONE, PAD
	}

	public static String manufacturer;
	public static String model;
	public static String channelId;
	public static String deviceId;
	public static DeviceType deviceType = DeviceType.PHONE;

	private AppInfo() {
	}

	public static void init(Context context) {
		manufacturer = Build.MANUFACTURER;
		model = Build.MODEL;
		String packageName = context.getPackageName();
		channelId = packageName.substring(packageName.lastIndexOf('.') + 1);
		deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		if (deviceId == null) {
			deviceId = "";
		}
		ScreenType type = getScreenType(context);
		deviceType = (type == ScreenType.SEVEN || type == ScreenType.TEN) ? DeviceType.PAD : DeviceType.PHONE;
	}

	private static ScreenType getScreenType(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		double w = dm.widthPixels / (double) dm.xdpi;
		double h = dm.heightPixels / (double) dm.ydpi;
		double inches = Math.sqrt(w * w + h * h);
		if (inches < 3.5) {
			return ScreenType.THREE;
		} else if (inches < 4.5) {
			return ScreenType.FOUR;
		} else if (inches < 5.5) {
			return ScreenType.FIVE;
		} else if (inches < 6.5) {
			return ScreenType.SIX;
		} else if (inches < 9) {
			return ScreenType.SEVEN;
		}
		return ScreenType.TEN;
	}

	public static ScreenType getScreenType() {
		return getScreenType(APP.getAppContext());
	}

	/**
	 * The versionName of the installed package, "" when it cannot be read.
	 */
	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}
}
