package com.torbedor.iReader.thirdplatform;

import com.torbedor.iReader.database.AppPrefs;

/**
 * Which outside platform serves push and location. The server names them in its "Platforms"
 * section ("igexin", "baidu", or the app's own "ireader"); the choice is kept in AppPrefs.
 */
public final class PlatformConfig {
	private static PlatformConfig instance;
	private String pushPlatform = "";
	private String lbsPlatform = "";

	public static PlatformConfig getInstance() {
		synchronized (PlatformConfig.class) {
			if (instance == null) {
				instance = new PlatformConfig();
			}
			return instance;
		}
	}

	public final synchronized void loadPlatforms() {
		pushPlatform = AppPrefs.getInstance().getString("Platform.Push", "");
		lbsPlatform = AppPrefs.getInstance().getString("Platform.Lbs", "");
	}

	public final synchronized String getPushPlatform() {
		return pushPlatform;
	}

	public final synchronized String getLbsPlatform() {
		return lbsPlatform;
	}

	public final synchronized void setPushPlatform(String platform) {
		pushPlatform = platform;
		AppPrefs.getInstance().putString("Platform.Push", platform);
	}

	public final synchronized void setLbsPlatform(String platform) {
		lbsPlatform = platform;
		AppPrefs.getInstance().putString("Platform.Lbs", platform);
	}
}
