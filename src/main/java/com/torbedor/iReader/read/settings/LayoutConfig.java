/*
 * Reads one page layout (name, thumbnail, bar visibility, paddings, margins) from a named
 * SharedPreferences file into public fields. Each load first runs the private constructor, which
 * rewrites the class's static defaults for the current screen type. load then uses the padding
 * defaults as fallbacks, so a missing padding key resolves to the value for the device's screen
 * class. ReadSettings loads one instance at startup and again from applyLayout.
 */
package com.torbedor.iReader.read.settings;

import android.content.SharedPreferences;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.AppInfo;

public final class LayoutConfig {
	private static float defaultPaddingSide = .1f;
	private static float defaultPaddingVertical = .1f;
	
	public static float sideMarginSmall = .04f;
	public static float sideMarginLarge = .15f;
	public static float topMarginSmall = .04f;
	public static float topMarginLarge = .15f;

	/**
	 * Writes static fields rather than instance ones, so every construction resets the shared
	 * margin values for all users of the class; THREE, FOUR, FIVE and unlisted screen types get
	 * the same phone values.
	 */
	private LayoutConfig() {
		switch (AppInfo.getScreenType()) {
		case THREE:
		case FOUR:
		case FIVE:
			defaultPaddingSide = .1f;
			defaultPaddingVertical = .1f;
			sideMarginSmall = .04f;
			sideMarginLarge = .15f;
			topMarginSmall = .04f;
			topMarginLarge = .15f;
			break;
		case SEVEN:
			defaultPaddingSide = .15f;
			defaultPaddingVertical = .15f;
			sideMarginSmall = .04f;
			sideMarginLarge = .2f;
			topMarginSmall = .03f;
			topMarginLarge = .2f;
			break;
		case TEN:
			defaultPaddingSide = .2f;
			defaultPaddingVertical = .2f;
			sideMarginSmall = .04f;
			sideMarginLarge = .2f;
			topMarginSmall = .03f;
			topMarginLarge = .2f;
			break;
		default:
			defaultPaddingSide = .1f;
			defaultPaddingVertical = .1f;
			sideMarginSmall = .04f;
			sideMarginLarge = .15f;
			topMarginSmall = .04f;
			topMarginLarge = .15f;
			break;
		}
	}

	public static final LayoutConfig load(String spName) {
		LayoutConfig lc = new LayoutConfig();
		SharedPreferences prefs = APP.getAppContext().getSharedPreferences(spName, APP.getPreferenceMode());
		String tmp = prefs.getString("LayoutName", "@string/custom");
		lc.layoutName = APP.resolveString(tmp, tmp);
		lc.layoutThumb = prefs.getString("LayoutThumb", null);
		lc.showSysBar = prefs.getBoolean("ShowSysBar", false);
		lc.showInfoBar = prefs.getBoolean("ShowInfoBar", true);
		lc.infoBarHeight = prefs.getFloat("InfoBarHEIGHT", .1f);
		lc.realBookOne = prefs.getBoolean("RealBookOne", true);
		lc.paddingLeft = prefs.getFloat("PaddingLOne", defaultPaddingSide);
		lc.paddingRight = prefs.getFloat("PaddingROne", defaultPaddingSide);
		lc.paddingTop = prefs.getFloat("PaddingTOne", defaultPaddingVertical);
		lc.paddingBottom = prefs.getFloat("PaddingBOne", defaultPaddingVertical);
		lc.marginLeft = prefs.getFloat("MarginLOne", .1f);
		lc.marginRight = prefs.getFloat("MarginROne", .1f);
		lc.marginTop = prefs.getFloat("MarginTOne", 0);
		lc.marginBottom = prefs.getFloat("MarginBOne", 0);
		return lc;
	}

	public String layoutName;
	public String layoutThumb;
	public boolean showSysBar;
	public boolean showInfoBar;
	public float infoBarHeight;
	public boolean realBookOne;
	public float paddingLeft;
	public float paddingRight;
	public float paddingTop;
	public float paddingBottom;
	public float marginLeft;
	public float marginRight;
	public float marginTop;
	public float marginBottom;

}
