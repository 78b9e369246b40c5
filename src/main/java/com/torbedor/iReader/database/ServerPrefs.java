/*
 * Keeps string values in a separate preferences file, iReaderServer.xml, behind a single shared
 * instance created on first use. Reads go straight to SharedPreferences. saveString first checks
 * the file's size on disk and refuses to write once it exceeds 2048 bytes, returning false.
 * clearFile deletes the file and clears the stored values.
 */
package com.torbedor.iReader.database;

import android.content.Context;
import android.content.SharedPreferences;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.util.FileUtil;

public final class ServerPrefs {
	private static ServerPrefs instance = null;
	private SharedPreferences.Editor editor;
	private SharedPreferences prefs;

	public ServerPrefs() {
	}

	public static ServerPrefs getInstance() {
		// The whole check runs under the class lock, so only one instance is created, and both
		// returns give the same object.
		synchronized (ServerPrefs.class) {
			if (instance == null) {
				instance = new ServerPrefs();
				return instance;
			}
		}
		return instance;
	}

	private void initPrefs() {
		if (prefs == null) {
			prefs = APP.getAppContext().getSharedPreferences(
					"iReaderServer.xml", Context.MODE_PRIVATE);
			editor = prefs.edit();
		}
	}

	public synchronized String getString(String key, String defValue) {
		initPrefs();
		return prefs.getString(key, defValue);
	}

	public void clearFile() {
		try {
			String filePath = new StringBuilder(String.valueOf(PATH.getSharePrefsDir())).append("iReaderServer.xml").toString();
			FileUtil.deleteFile(filePath);
			// Also clears the values kept by SharedPreferences, which deleting the file alone
			// would leave readable.
			prefs.edit().clear().commit();
		} catch (Exception e) {
		}
	}

	public synchronized boolean saveString(String key, String value) {
		boolean isSucess = false;
		initPrefs();
		// 单个prefrence文件大小不得超过2k
		String filePath = new StringBuilder(String.valueOf(PATH.getSharePrefsDir())).append("iReaderServer.xml").toString();
		// The size is checked before the write, so a 2000-byte file still accepts a value that
		// takes it past 2048; only later saves are refused.
		long filesize = FileUtil.getFileSize(filePath);
		if (filesize > 2048L) {

		} else {
			editor.putString(key, value);
			editor.commit();
			isSucess = true;
		}
		return isSucess;
	}
}
