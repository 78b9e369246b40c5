/*
 * Stores typed values in a separate preferences file whose name ends in .temp, through a single
 * shared instance. The preferences and one editor are opened on first use and reused after that.
 * Each put commits immediately. Booleans can only be set to true here, through putTrue, and read
 * back with a default of false; ints, longs and strings take caller values.
 */
package com.torbedor.iReader.database;

import android.content.Context;
import android.content.SharedPreferences;

import com.torbedor.iReader.app.APP;

public final class TempPrefs {

	private static TempPrefs instance = null;
	private SharedPreferences.Editor editor;
	private SharedPreferences prefs;

	private TempPrefs() {
	}

	public static TempPrefs getInstance() {
		if (instance == null)
			instance = new TempPrefs();
		return instance;
	}

	private void initPrefs() {
		if (prefs == null) {
			prefs = APP.getAppContext().getSharedPreferences(
					"com.torbedor.iReader.SharedPreferences.temp",
					Context.MODE_PRIVATE);
			editor = prefs.edit();
		}
	}

	/**
	 * A key that was never written reads as false, and putTrue is the only writer for booleans
	 * here.
	 */
	public synchronized boolean getBoolean(String key) {
		initPrefs();
		prefs.getBoolean(key, false);
		return prefs.getBoolean(key, false);
	}

	public synchronized int getInt(String key, int defValue) {
		initPrefs();
		return prefs.getInt(key, defValue);
	}

	public synchronized long getLong(String key, long defValue) {
		initPrefs();
		return prefs.getLong(key, defValue);
	}

	public synchronized String getString(String key, String defValue) {
		initPrefs();
		return prefs.getString(key, defValue);
	}

	/**
	 * Uses the given context instead of the application context, but only if no accessor has
	 * opened the file yet.
	 */
	public void init(Context ctx) {
		if (prefs == null) {
			prefs = ctx.getSharedPreferences(
					"com.torbedor.iReader.SharedPreferences.temp",
					Context.MODE_PRIVATE);
			editor = prefs.edit();
		}
	}

	public void ensureInit() {
		initPrefs();
	}

	public synchronized void putInt(String key, int value) {
		initPrefs();
		editor.putInt(key, value);
		editor.commit();

	}

	public synchronized void putString(String key, String value) {
		initPrefs();
		editor.putString(key, value);
		editor.commit();
	}

	/**
	 * Nothing in this class writes false, so a key stays true once set here.
	 */
	public synchronized void putTrue(String key) {
		initPrefs();
		editor.putBoolean(key, true);
		editor.commit();
	}

	public synchronized void putLong(String key, long value) {
		initPrefs();
		editor.putLong(key, value);
		editor.commit();
	}

}
