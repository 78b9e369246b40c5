// Stand-in for the native engine's font table (JNI.graphics.TypefaceManager).
package com.torbedor.iReader.JNI.graphics;

import com.torbedor.iReader.read.font.FontNameReader;

import java.util.HashMap;

/**
 * Stand-in for the native engine's font table (JNI.graphics.TypefaceManager), which is not rebuilt
 * here: a font file added is kept under the name written in it, so the stand-in engine can draw
 * with it when that family is configured.
 */
public final class TypefaceManager {
	private static TypefaceManager instance;
	private final HashMap<String, String> fonts = new HashMap<String, String>();

	public static synchronized TypefaceManager getInstance() {
		if (instance == null)
			instance = new TypefaceManager();
		return instance;
	}

	public synchronized boolean addNewFont(String ttfPath) {
		try {
			fonts.put(new FontNameReader().readFontName(ttfPath), ttfPath);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/** The file of a font added under that name, or null. */
	public synchronized String getFontPath(String name) {
		return fonts.get(name);
	}
}
