/*
 * Wraps one private SharedPreferences file in a single shared instance with typed getters and
 * setters. The preferences and their editor are opened on first use, either from the application
 * context or from the context passed to init. Every later call reuses that same pair. Each put
 * writes through the shared editor and commits at once, and the synchronized accessors take turns
 * on the one instance.
 */
package com.torbedor.iReader.database;

import android.content.Context;
import android.content.SharedPreferences;

import com.torbedor.iReader.app.APP;

public final class AppPrefs {
	/**
	 * Created when the class loads, so getInstance never returns null.
	 */
	private static final AppPrefs instance = new AppPrefs();
	/**
	 * Created together with prefs and kept for the instance's lifetime; every put writes through
	 * it.
	 */
	private SharedPreferences.Editor editor;
	private SharedPreferences prefs;

	private AppPrefs() {
	}

	public static AppPrefs getInstance() {
		return instance;
	}

	/**
	 * Does nothing once prefs is set, so whichever runs first, init or an accessor, decides which
	 * context opens the file.
	 */
	private void initPrefs() {
		if (prefs == null) {
			prefs = APP.getAppContext().getSharedPreferences(
					"com.torbedor.iReader.SharedPreferences",
					Context.MODE_PRIVATE);
			editor = prefs.edit();
		}
	}

	public synchronized boolean getBoolean(String key, boolean defValue) {
		initPrefs();
		prefs.getBoolean(key, defValue);
		return prefs.getBoolean(key, defValue);
	}

	/**
	 * A missing key reads as 2.0f; callers cannot choose another default.
	 */
	public synchronized float getFloat(String key) {
		initPrefs();
		return prefs.getFloat(key, 2.0f);
	}

	public synchronized int getInt(String key, int defValue) {
		initPrefs();
		return prefs.getInt(key, defValue);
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
					"com.torbedor.iReader.SharedPreferences",
					Context.MODE_PRIVATE);
			editor = prefs.edit();
		}
	}

	public void ensureInit() {
		initPrefs();
	}

	public synchronized void putBoolean(String key, boolean value) {
		initPrefs();
		editor.putBoolean(key, value);
		editor.commit();
	}

	public synchronized void putFloat(String key, float value) {
		initPrefs();
		editor.putFloat(key, value);
		editor.commit();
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
}
