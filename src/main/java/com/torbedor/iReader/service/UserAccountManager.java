/*
 * Singleton user account that reads credentials from app preferences and turns them into request
 * parameters. initialize prepares the app info and both preference stores and then loads the
 * account. buildUrl appends the account and device parameters to a URL.
 */
package com.torbedor.iReader.service;

import android.content.Context;

import com.torbedor.iReader.account.UserAccount;
import com.torbedor.iReader.app.AppInfo;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.database.AppPrefs;
import com.torbedor.iReader.database.TempPrefs;

public class UserAccountManager extends UserAccount {
	private static UserAccountManager instance2;

	public static void initialize(Context paramContext) {
		AppInfo.init(paramContext);
		AppPrefs.getInstance().init(paramContext);
		TempPrefs.getInstance().init(paramContext);
		loadFromLegacyFiles().load();
	}

	/**
	 * Creates the shared instance on first call under the class lock and returns the same instance
	 * after that.
	 */
	public static UserAccountManager loadFromLegacyFiles() {
		synchronized (UserAccountManager.class) {
			if (instance2 == null) {
				instance2 = new UserAccountManager();
				return instance2;
			}
		}
		return instance2;
	}

	public final String buildUrl(Context context, String paramString) {
		if (paramString.indexOf(63) >= 0) {
			paramString = String.valueOf(paramString) + "&" + getRequestParams() + "&" + Device.getDeviceParams(context);
		} else {
			paramString = String.valueOf(paramString) + "?" + getRequestParams() + "&" + Device.getDeviceParams(context);
		}
		return paramString;
	}

	@Override
	public final String getRequestParams() {
		userName = AppPrefs.getInstance().getString("UserName", "");
		password = AppPrefs.getInstance().getString("Password", "");
		userType = AppPrefs.getInstance().getString("UserType", "");
		userId = AppPrefs.getInstance().getString("UserID", "");
		requestParams = ("usr=" + userName + "&rgt=" + userType + "&p1=" + userId);
		return requestParams;
	}

	@Override
	public final void load() {
		userId = AppPrefs.getInstance().getString("UserID", "");
		userName = AppPrefs.getInstance().getString("UserName", "");
		userType = AppPrefs.getInstance().getString("UserType", "");
		if (userId.length() > 0 && userName.length() > 0) {
			buildRequestParams();
			return;
		}
		loadFromFile();
		if (userId.length() > 0 && userName.length() > 0) {
			AppPrefs.getInstance().putString("UserID", userId);
			AppPrefs.getInstance().putString("UserName", userName);
			AppPrefs.getInstance().putString("UserType", userType);
			saveToFile();
			buildRequestParams();
		}
	}
}
