/*
 * Holds the reader's global settings, persisted in the "ReadSetting" SharedPreferences file, plus
 * the theme, style and layout configs named by three of those settings. load builds the object and
 * resolves each config name, falling back to "theme_user" when that name's prefs file is absent.
 * createRenderSettings then copies the values into a ReadConfig for the render core, and
 * getRenderFlags packs the toggles into a bit mask. Setters update a field and write the same key
 * back through the prefs handle kept by the constructor, while the apply methods also push the new
 * config into a caller-supplied ReadConfig.
 */
package com.torbedor.iReader.read.settings;

import android.content.SharedPreferences;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.AppInfo;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.read.Core.ReadConfig;
import com.torbedor.iReader.util.CommonUtil;
import com.torbedor.iReader.util.FileUtil;

public final class ReadSettings {
	/**
	 * Set by the constructor from the screen type and used by load as fallbacks, so they hold the
	 * values of the most recently constructed instance.
	 */
	public static String defaultThemeFile = "";
	public static String defaultStyleFile = "";
	public static String defaultLayoutFile = "";
	public static boolean defaultTwoPage = false;
	/**
	 * Per-screen font size default, in the same units as fontSize; createRenderSettings also
	 * passes it, converted to pixels, as the default font size.
	 */
	private float defaultFontSize = .12f;
	/**
	 * Handle on the "ReadSetting" file opened by the constructor; every setter and resetAll writes
	 * through it.
	 */
	SharedPreferences prefs;

	/**
	 * Sets the static fallbacks before load reads any key, which is why load constructs first. TEN
	 * screens get font 0.175, SEVEN 0.2, and phones and unknown types 0.12; two-page is on only
	 * for SEVEN and TEN.
	 */
	private ReadSettings() {
		defaultThemeFile = "theme_pager";
		switch (AppInfo.getScreenType()) {
		case THREE:
		case FOUR:
		case FIVE: {
			defaultStyleFile = "theme_layout_phone35";
			defaultLayoutFile = "theme_layout_phone35";
			defaultFontSize = (0.12f);
			defaultTwoPage = false;
			break;
		}
		case SEVEN: {
			defaultStyleFile = "theme_layout_pad70";
			defaultLayoutFile = "theme_layout_pad70";
			defaultFontSize = (0.2f);
			defaultTwoPage = true;
			break;
		}
		case TEN: {
			defaultStyleFile = "theme_layout_pad100";
			defaultLayoutFile = "theme_layout_pad100";
			defaultFontSize = (0.175f);
			defaultTwoPage = true;
			break;
		}
		default: {
			defaultStyleFile = "theme_layout_phone35";
			defaultLayoutFile = "theme_layout_phone35";
			defaultFontSize = (0.12f);
			defaultTwoPage = false;
			break;
		}
		}
		prefs = APP.getAppContext().getSharedPreferences("ReadSetting", APP.getPreferenceMode());
	}

	public static final ReadSettings load() {
		ReadSettings rs = new ReadSettings();
		SharedPreferences prefs = APP.getAppContext().getSharedPreferences("ReadSetting", APP.getPreferenceMode());

		// Stored as the constant's name, e.g. "Read"; the string is not checked against the enum
		// here.
		rs.readMode = prefs.getString("ReadMode", ReadMode.Read.name());
		rs.fontSize = prefs.getFloat("FontSize", rs.defaultFontSize);
		rs.brightness = prefs.getFloat("Brightness", 0.5f);

		rs.autoBrightness = prefs.getBoolean("AutoBrightness", true);
		rs.themeFile = prefs.getString("UseThemeFile", defaultThemeFile);
		rs.styleFile = prefs.getString("UseStyleFile", defaultStyleFile);
		rs.layoutFile = prefs.getString("UseLayoutFile", defaultLayoutFile);
		if (AppInfo.manufacturer != null && AppInfo.model != null
				&& AppInfo.manufacturer.equalsIgnoreCase("meizu")
				&& AppInfo.model.equalsIgnoreCase("m040")) {
		}
		rs.openGL = prefs.getBoolean("EnableOpenGL", true);
		rs.chmZoom = prefs.getBoolean("EnableChmZoom", false);
		rs.twoPage = prefs.getBoolean("EnableTwoPage", defaultTwoPage);
		rs.restMind = prefs.getBoolean("EnableRestMind", true);
		rs.showSysBar = prefs.getBoolean("EnableShowSysBar", false);
		rs.showLastLine = prefs.getBoolean("ShowLastLine", false);
		rs.volumeKey = prefs.getBoolean("VolumeKey", true);
		rs.customLightUp = prefs.getBoolean("EnableCustomLightUp", false);
		rs.realBook = prefs.getBoolean("EnableRealBook", false);
		rs.indent = prefs.getBoolean("EnableIndent", true);
		rs.autoScroll = prefs.getBoolean("EnableAutoScroll", false);
		rs.showTopInfoBar = prefs.getBoolean("EnableShowTopInfoBar", true);
		rs.showBottomInfoBar = prefs.getBoolean("EnableShowBottomInfoBar", true);
		rs.showBatteryNumber = prefs.getBoolean("EnableShowBatteryNumber", false);
		rs.fullScreenNextPage = prefs.getBoolean("EnableFullScreenNextPage", false);
		rs.customLightUpTime = prefs.getInt("CustomLightUpTime", 5);
		rs.restMindTime = prefs.getInt("RestMindTime", 90);
		rs.bookEffectMode = prefs.getInt("BookEffectMode", 1);
		rs.autoScrollMode = prefs.getInt("AutoScrollMode", 0);
		rs.autoScrollSpeed = prefs.getInt("AutoScrollSpeed", 26);
		rs.screenDirection = prefs.getInt("ScreenDirection", 0);
		rs.ebk3CacheChapLen = CommonUtil.getIntPref(prefs, "Ebk3CacheChapLen", 5);
		rs.dayFontFamily = prefs.getString("DayFontFamily", null);
		// A stored or default name whose file is missing is replaced by "theme_user". The
		// substituted name lives only in memory until an apply method persists a new one.
		rs.themeFile = FileUtil.exists(PATH.getSharePrefsPathName(rs.themeFile)) ? rs.themeFile
				: "theme_user";
		rs.styleFile = FileUtil.exists(PATH.getSharePrefsPathName(rs.styleFile)) ? rs.styleFile
				: "theme_user";
		rs.layoutFile = FileUtil.exists(PATH.getSharePrefsPathName(rs.layoutFile)) ? rs.layoutFile
				: "theme_user";
		// Must follow the fallback step, since each load opens the SharedPreferences file named
		// here.
		rs.themeConfig = ThemeConfig.load(rs.themeFile);
		rs.styleConfig = StyleConfig.load(rs.styleFile);
		rs.layoutConfig = LayoutConfig.load(rs.layoutFile);

		rs.enableAnnotation = prefs.getBoolean("KEY_READ_ENABLE_ANNOTATION", true);
		rs.nightPath = prefs.getString("KEY_READ_NIGHT_PATH", "theme_bg_yejian7");
		rs.protectEyesMode = prefs.getBoolean("KEY_PROTECT_EYES_MODE", false);
		// These defaults evaluate to 1500, 25 and 5, the same values restoreProtectEyesDefaults
		// writes.
		rs.protectEyesColor = prefs.getInt("KEY_PROTECT_EYES_COLOR", 100 * (5 * 3));
		rs.protectEyesIntensity = prefs.getInt("KEY_PROTECT_EYES_INTENSITY", 5 * 5);
		rs.protectEyesDim = prefs.getInt("KEY_PROTECT_EYES_DIM", 5);
		return rs;
	}

	// bit flags passed to the render core; 512 marks night mode
	public final int getRenderFlags() {
		// Bit 1 is set in every result. Example: realBook, both info bars and the volume key on,
		// everything else off, gives 2|1|16|32|64 = 115. Bit 256 also needs a positive indent
		// width in the style, so a style with IndentChar 0 leaves it clear even when indent is on.
		int flags = (realBook ? 2 : 0)
				| 1
				| (twoPage ? 4 : 0)
				| (showSysBar ? 8 : 0)
				| (showTopInfoBar ? 16 : 0)
				| (showBottomInfoBar ? 32 : 0)
				| (volumeKey ? 64 : 0)
				| (fullScreenNextPage ? 128 : 0)
				| ((indent && styleConfig.indentChar > 0) ? 256
						: 0);
		boolean nightMode = false;
		// Night mode comes from the theme flag or, for a solid-colour background, from the
		// colour's HSL lightness: a lightness of 0.3 adds 512, while 0.4 or above does not. A
		// background image never reaches the lightness test.
		if (themeConfig.nightMode) {
			nightMode = true;
		} else if (!themeConfig.useBgImg) {
			float[] hsl = new float[3];
			CommonUtil.rgbToHsl(themeConfig.bgColor, hsl);
			if (hsl[2] < 0.4f) {
				String message = "Night mode:" + hsl[2];
				nightMode = true;
			} else {
				String message = "Not Night mode:" + hsl[2];
			}
		}
		return flags | (nightMode ? 512 : 0);
	}

	/**
	 * Builds a fresh ReadConfig from the current fields, converting the stored fractional sizes to
	 * pixels with CommonUtil.dpiToPx. The theme, style and layout sections send the same fields to
	 * the same setters as applyTheme, applyStyle and applyLayout, so a change to one mapping must
	 * be made in both places.
	 */
	public final ReadConfig createRenderSettings() {
		ReadConfig rs = new ReadConfig();
		rs.setTitleSpacing(CommonUtil.dpiToPx(APP.getAppContext(), .07f));
		rs.setFontSize(CommonUtil.dpiToPx(APP.getAppContext(), fontSize));
		rs.setDefaultFontSize(CommonUtil.dpiToPx(APP.getAppContext(), defaultFontSize));
		rs.setTextColor(themeConfig.fontColor);
		rs.setBackgroundColor(themeConfig.bgColor);
		rs.setFontFilePath(themeConfig.bgImgPath);
		rs.setBold(themeConfig.useBgImg);
		// The theme's font overrides the user's day font; dayFontFamily may itself be null if it
		// was never set.
		if (themeConfig.fontFamily != null) {
			rs.setFontName(themeConfig.fontFamily);
		} else {
			rs.setFontName(dayFontFamily);
		}
		rs.setParagraphSpacing(styleConfig.lineSpace);
		rs.setLetterSpacing(styleConfig.sectSpace);
		rs.setLineSpacing(styleConfig.indentChar);
		rs.setShowImages(showLastLine);
		rs.setHyphenation(indent);
		rs.setTwoPage(showTopInfoBar);
		rs.setVerticalLayout(showBottomInfoBar);
		rs.setTitleFontSize(CommonUtil.dpiToPx(APP.getAppContext(), layoutConfig.infoBarHeight));
		rs.setTopMargin(CommonUtil.dpiToPx(APP.getAppContext(), layoutConfig.paddingLeft));
		rs.setBottomMargin(CommonUtil.dpiToPx(APP.getAppContext(), layoutConfig.paddingRight));
		rs.setLeftMargin(CommonUtil.dpiToPx(APP.getAppContext(), layoutConfig.paddingTop));
		rs.setRightMargin(CommonUtil.dpiToPx(APP.getAppContext(), layoutConfig.paddingBottom));
		rs.setHeaderHeight(CommonUtil.dpiToPx(APP.getAppContext(), layoutConfig.marginLeft));
		rs.setFooterHeight(CommonUtil.dpiToPx(APP.getAppContext(), layoutConfig.marginRight));
		rs.setPaddingTop(CommonUtil.dpiToPx(APP.getAppContext(), layoutConfig.marginTop));
		rs.setPaddingBottom(CommonUtil.dpiToPx(APP.getAppContext(), layoutConfig.marginBottom));
		// Page-curl mode needs both the layout's realBookOne and the global realBook toggle; the
		// non-short-circuit & on booleans gives the same result as &&.
		rs.setRealBookMode(layoutConfig.realBookOne & this.realBook);
		return rs;
	}

	/**
	 * Replaced whole by applyTheme, applyStyle and applyLayout; setWallpaperPath and setThemeColor
	 * edit themeConfig in place instead.
	 */
	public ThemeConfig themeConfig;
	public StyleConfig styleConfig;
	public LayoutConfig layoutConfig;
	public float fontSize;
	public float brightness;
	public boolean autoBrightness;
	public String readMode;
	public String themeFile;
	public String styleFile;
	public String layoutFile;
	public boolean openGL;
	public boolean chmZoom;
	public boolean twoPage;
	public boolean restMind;
	public boolean showSysBar;
	public boolean enableAnnotation;
	public boolean showLastLine;
	public boolean volumeKey;
	public boolean customLightUp;
	public boolean realBook;
	public boolean indent;
	public boolean showTopInfoBar;
	public boolean showBottomInfoBar;
	public boolean autoScroll;
	public boolean showBatteryNumber;
	public boolean fullScreenNextPage;
	public int customLightUpTime;
	public int restMindTime;
	public int bookEffectMode;
	public int autoScrollMode;
	public int autoScrollSpeed;
	public int screenDirection;
	public int ebk3CacheChapLen;
	public String dayFontFamily;
	public String nightPath;
	public boolean protectEyesMode;
	public int protectEyesColor;
	public int protectEyesIntensity;
	public int protectEyesDim;

	/**
	 * Takes the size in pixels, stores it converted to the dpi-based unit kept in prefs, and
	 * pushes the pixel value unchanged to the render config.
	 */
	public final void setFontSize(int fontSizePx, ReadConfig rs) {
		fontSize = CommonUtil.pxToDpi(APP.getAppContext(), fontSizePx);
		rs.setFontSize(fontSizePx);
		CommonUtil.putFloatPref(prefs, "FontSize", fontSize);
	}

	public final void setReadMode(ReadMode mode) {
		readMode = mode.name();
		CommonUtil.putStringPref(prefs, "ReadMode", readMode);
	}

	public final void setBrightness(float b) {
		brightness = b; // [0,1]
		CommonUtil.putFloatPref(prefs, "Brightness", brightness);
	}

	/**
	 * A null path turns the background image off. Neither this method nor setThemeColor persists
	 * anything or updates a ReadConfig, so the change exists only in this object until render
	 * settings are rebuilt.
	 */
	public final void setWallpaperPath(String path) {
		themeConfig.bgImgPath = path;
		themeConfig.useBgImg = path != null;
	}

	/**
	 * Clearing useBgImg also makes getRenderFlags judge night mode from this colour's lightness.
	 */
	public final void setThemeColor(int color) {
		themeConfig.bgColor = color;
		themeConfig.useBgImg = false;
	}

	/**
	 * Loads the named theme, pushes its colours and font to rs, and persists the name. Unlike
	 * createRenderSettings, a theme without a fontFamily leaves the current font name in rs
	 * unchanged instead of falling back to dayFontFamily.
	 */
	public final void applyTheme(String name, ReadConfig rs) {
		themeConfig = ThemeConfig.load(name);

		rs.setTextColor(themeConfig.fontColor);
		rs.setBackgroundColor(themeConfig.bgColor);
		rs.setFontFilePath(themeConfig.bgImgPath);
		if (themeConfig.fontFamily != null) {
			rs.setFontName(themeConfig.fontFamily);
		}
		rs.setBold(themeConfig.useBgImg);

		this.themeFile = name;
		CommonUtil.putStringPref(prefs, "UseThemeFile", name);
	}

	/**
	 * Only rs and the stored name change; render flags that depend on the style's indent width are
	 * not recomputed here.
	 */
	public final void applyStyle(String name, ReadConfig rs) {
		styleConfig = StyleConfig.load(name);

		rs.setParagraphSpacing(styleConfig.lineSpace);
		rs.setLetterSpacing(styleConfig.sectSpace);
		rs.setLineSpacing(styleConfig.indentChar);

		this.styleFile = name;
		CommonUtil.putStringPref(prefs, "UseStyleFile", name);
	}

	/**
	 * Pushes the layout's paddings, margins and page-curl flag to rs with the same setter mapping
	 * as createRenderSettings, then persists the name.
	 */
	public final void applyLayout(String name, ReadConfig rs) {
		layoutConfig = LayoutConfig.load(name);

		rs.setTopMargin(CommonUtil.dpiToPx(APP.getAppContext(), layoutConfig.paddingLeft));
		rs.setBottomMargin(CommonUtil.dpiToPx(APP.getAppContext(), layoutConfig.paddingRight));
		rs.setLeftMargin(CommonUtil.dpiToPx(APP.getAppContext(), layoutConfig.paddingTop));
		rs.setRightMargin(CommonUtil.dpiToPx(APP.getAppContext(), layoutConfig.paddingBottom));
		rs.setHeaderHeight(CommonUtil.dpiToPx(APP.getAppContext(), layoutConfig.marginLeft));
		rs.setFooterHeight(CommonUtil.dpiToPx(APP.getAppContext(), layoutConfig.marginRight));
		rs.setPaddingTop(CommonUtil.dpiToPx(APP.getAppContext(), layoutConfig.marginTop));
		rs.setPaddingBottom(CommonUtil.dpiToPx(APP.getAppContext(), layoutConfig.marginBottom));
		rs.setRealBookMode(layoutConfig.realBookOne & this.realBook);

		this.layoutFile = name;
		CommonUtil.putStringPref(prefs, "UseLayoutFile", name);
	}

	/**
	 * Each simple setter from here on updates its field and writes the matching key. None touches
	 * a ReadConfig, so callers that need the change in rendering must call getRenderFlags or
	 * createRenderSettings again.
	 */
	public final void setOpenGL(boolean enable) {
		openGL = enable;
		CommonUtil.putBooleanPref(prefs, "EnableOpenGL", enable);
	}

	public final void setChmZoom(boolean enable) {
		chmZoom = enable;
		CommonUtil.putBooleanPref(prefs, "EnableChmZoom", enable);
	}

	public final void setTwoPage(boolean enable) {
		twoPage = enable;
		CommonUtil.putBooleanPref(prefs, "EnableTwoPage", enable);
	}

	public final void setShowSysBar(boolean enable) {
		showSysBar = enable;
		CommonUtil.putBooleanPref(prefs, "EnableShowSysBar", enable);
	}

	public final void setVolumeKey(boolean enable) {
		volumeKey = enable;
		CommonUtil.putBooleanPref(prefs, "VolumeKey", enable);
	}

	public final void setRealBook(boolean enable) {
		realBook = enable;
		CommonUtil.putBooleanPref(prefs, "EnableRealBook", enable);
	}

	public final void setIndent(boolean indent) {
		this.indent = indent;
		CommonUtil.putBooleanPref(prefs, "EnableIndent", indent);
	}

	public final void setShowTopInfoBar(boolean showTopInfoBar) {
		this.showTopInfoBar = showTopInfoBar;
		CommonUtil.putBooleanPref(prefs, "EnableShowTopInfoBar", showTopInfoBar);
	}

	public final void setShowBottomInfoBar(boolean showBottomInfoBar) {
		this.showBottomInfoBar = showBottomInfoBar;
		CommonUtil.putBooleanPref(prefs, "EnableShowBottomInfoBar", showBottomInfoBar);
	}

	public final void setShowBatteryNumber(boolean showBatteryNumber) {
		this.showBatteryNumber = showBatteryNumber;
		CommonUtil.putBooleanPref(prefs, "EnableShowBatteryNumber", showBatteryNumber);
	}

	public final void setFullScreenNextPage(boolean fullScreenNextPage) {
		this.fullScreenNextPage = fullScreenNextPage;
		CommonUtil.putBooleanPref(prefs, "EnableFullScreenNextPage", fullScreenNextPage);
	}

	public final void setCustomLightUpTime(int time) {
		customLightUpTime = time;
		CommonUtil.putIntPref(prefs, "CustomLightUpTime", time);
	}

	public final void setBookEffectMode(int mode) {
		bookEffectMode = mode;
		CommonUtil.putIntPref(prefs, "BookEffectMode", mode);
	}

	public final void setAutoBrightness(boolean enable) {
		autoBrightness = enable;
		CommonUtil.putBooleanPref(prefs, "AutoBrightness", enable);
	}

	public final void setAutoScrollSpeed(int speed) {
		autoScrollSpeed = speed;
		CommonUtil.putIntPref(prefs, "AutoScrollSpeed", speed);
	}

	public final void setAutoScrollMode(int mode) {
		autoScrollMode = mode;
		CommonUtil.putIntPref(prefs, "AutoScrollMode", mode);
	}

	public final void setRestMindTime(int time) {
		restMindTime = time;
		CommonUtil.putIntPref(prefs, "RestMindTime", time);
	}

	public final void setScreenDirection(int direction) {
		screenDirection = direction;
		CommonUtil.putIntPref(prefs, "ScreenDirection", direction);
	}

	/**
	 * Applies the font to rs even when the current theme defines its own fontFamily; the next
	 * createRenderSettings call would prefer the theme's font again.
	 */
	public final void setDayFontFamily(String dayFontFamily, ReadConfig rs) {
		this.dayFontFamily = dayFontFamily;
		rs.setFontName(dayFontFamily);
		CommonUtil.putStringPref(prefs, "DayFontFamily", dayFontFamily);
	}

	public final void setNightPath(String tfpn) {
		nightPath = tfpn;
		CommonUtil.putStringPref(prefs, "KEY_READ_NIGHT_PATH", nightPath);
	}

	/**
	 * Clears both the "ReadSetting" and "theme_user" files with synchronous commits, then seeds
	 * theme_user with the custom style and layout names and a weight of 100. The clear must come
	 * first or it would wipe the seeded keys. Fields of this object keep their old values, so a
	 * new load is needed to pick up the defaults.
	 */
	public final void resetAll() {
		prefs.edit().clear().commit();
		SharedPreferences user_theme = APP.getAppContext().getSharedPreferences("theme_user", APP.getPreferenceMode());
		user_theme.edit().clear().commit();
		user_theme.edit().putString("StyleName", "@string/custom").putInt("StyleWeight", 100)
				.commit();
		user_theme.edit().putString("LayoutName", "@string/custom").putInt("LayoutWeight", 100)
				.commit();
	}

	public final void setProtectEyesMode(boolean mode) {
		protectEyesMode = mode;
		CommonUtil.putBooleanPref(prefs, "KEY_PROTECT_EYES_MODE", protectEyesMode);
	}

	public final void setProtectEyesColor(int color) {
		protectEyesColor = color;
		CommonUtil.putIntPref(prefs, "KEY_PROTECT_EYES_COLOR", protectEyesColor);
	}

	/**
	 * Writes the same values load uses as fallbacks, with one prefs write per setter.
	 */
	public final void restoreProtectEyesDefaults() {
		this.setProtectEyesColor(1500);
		this.setProtectEyesIntensity(25);
		this.setProtectEyesDim(5);
	}

	public final void setProtectEyesIntensity(int intensity) {
		protectEyesIntensity = intensity;
		CommonUtil.putIntPref(prefs, "KEY_PROTECT_EYES_INTENSITY", protectEyesIntensity);
	}

	public final void setProtectEyesDim(int dim) {
		protectEyesDim = dim;
		CommonUtil.putIntPref(prefs, "KEY_PROTECT_EYES_DIM", protectEyesDim);
	}
}
