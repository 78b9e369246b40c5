/*
 * Reads a text-spacing style (name, thumbnail, line space, section space, indent width) from a
 * named SharedPreferences file. Each load runs the private constructor, which rewrites the static
 * defaults for the screen type, and then uses the line and section defaults as fallbacks.
 * ReadSettings passes the three values into its ReadConfig and requires indentChar above 0 for its
 * indent render flag.
 */
package com.torbedor.iReader.read.settings;

import android.content.SharedPreferences;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.AppInfo;

public final class StyleConfig {
	private static float defaultLineSpace = .22f;
	private static float defaultSectSpace = .5f;
	public static float defaultCharSpacing = .1f;
	public static float defaultWidthScale = 1f;
	public static float defaultMarginTop = 0.3f;
	public static float defaultLineHeight = 1.2f;

	/**
	 * TEN screens get wider spacing (0.4 line, 1.0 section) and SEVEN a 0.8 width scale; every
	 * other type shares the phone values.
	 */
	private StyleConfig() {
		switch (AppInfo.getScreenType()) {
		case THREE:
		case FOUR:
		case FIVE:
			defaultLineSpace = .22f;
			defaultSectSpace = .5f;
			defaultCharSpacing = .1f;
			defaultWidthScale = 1f;
			defaultMarginTop = 0.3f;
			defaultLineHeight = 1.2f;
			break;
		case SEVEN:
			defaultLineSpace = .22f;
			defaultSectSpace = .5f;
			defaultCharSpacing = .1f;
			defaultWidthScale = 0.8f;
			defaultMarginTop = 0.3f;
			defaultLineHeight = 1.2f;
			break;
		case TEN:
			defaultLineSpace = .4f;
			defaultSectSpace = 1f;
			defaultCharSpacing = .1f;
			defaultWidthScale = 1f;
			defaultMarginTop = 0.3f;
			defaultLineHeight = 1.2f;
			break;
		default:
			defaultLineSpace = .22f;
			defaultSectSpace = .5f;
			defaultCharSpacing = .1f;
			defaultWidthScale = 1f;
			defaultMarginTop = 0.3f;
			defaultLineHeight = 1.2f;
			break;
		}
	}

	public static final StyleConfig load(String spName) {
		StyleConfig sc = new StyleConfig();
		SharedPreferences prefs = APP.getAppContext().getSharedPreferences(spName, APP.getPreferenceMode());
		String tmp = prefs.getString("StyleName", "@string/custom");
		sc.styleName = APP.resolveString(tmp, tmp);
		sc.styleThumb = prefs.getString("StyleThumb", null);
		sc.lineSpace = prefs.getFloat("LineSpace", defaultLineSpace);
		sc.sectSpace = prefs.getFloat("SectSpace", defaultSectSpace);
		// A missing indent width defaults to 2, which sets ReadSettings' 256 render flag whenever
		// indent is enabled.
		sc.indentChar = prefs.getFloat("IndentChar", 2);
		return sc;
	}

	public String styleName;
	public String styleThumb;
	public float lineSpace;
	public float sectSpace;
	public float indentChar;

}
