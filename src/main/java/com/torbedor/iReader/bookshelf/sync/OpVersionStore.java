/*
 * Keeps the current operations-config version and related flags as strings in TempPrefs, all
 * through static methods. The instance itself holds no state. isVersionFlagged and
 * clearVersionFlag use the current version string as the key of a "1" flag. matchesOpVersion
 * checks whether the value stored under a name, such as a slide title, equals the current version.
 */
package com.torbedor.iReader.bookshelf.sync;

import com.torbedor.iReader.database.TempPrefs;

public final class OpVersionStore {
	private static OpVersionStore instance;

	private OpVersionStore() {
	}

	public static OpVersionStore getInstance() {
		synchronized (OpVersionStore.class) {
			if (instance == null) {
				OpVersionStore store = new OpVersionStore();
				instance = store;
			}
			return instance;
		}
	}

	public static void saveOpVersion(String version) {
		TempPrefs.getInstance().putString("OP_VERSION", version);
	}

	public static void saveValue(String key, String value) {
		TempPrefs.getInstance().putString(key, value);
	}

	/**
	 * 重置key的值为空串
	 */

	public static void resetValue(String key) {
		TempPrefs.getInstance().putString(key, "");
	}

	public static boolean isVersionFlagged() {
		String flag = TempPrefs.getInstance().getString(getOpVersion(), "");
		if (flag.equals("1")) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 移除标记
	 * 
	 */

	public static void clearVersionFlag() {
		TempPrefs.getInstance().putString(getOpVersion(), "");
	}

	public static boolean matchesOpVersion(String bannerName) {
		String value = TempPrefs.getInstance().getString(bannerName, "");
		if (value.equals(getOpVersion())) {
			return true;
		} else {
			return false;
		}
	}

	public static String getOpVersion() {
		// Defaults to "0" when no version has been saved yet.
		return TempPrefs.getInstance().getString("OP_VERSION", "0");
	}
}
