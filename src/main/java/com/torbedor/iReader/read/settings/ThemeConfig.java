/*
 * Builds a theme snapshot from the SharedPreferences file named by the argument. Each field is
 * read from a fixed key and falls back to a default when the key is absent. load is the only way
 * to get an instance, and it builds a new one on every call. The stored theme name is passed
 * through APP.resolveString before it is kept.
 */
package com.torbedor.iReader.read.settings;

import android.content.SharedPreferences;
import android.graphics.Color;

import com.vellelor.iReader.one_HUANGTUBAYE.R;
import com.torbedor.iReader.app.APP;

import java.io.File;

// 主题配置
public final class ThemeConfig {
	
	public String themeName;    		// 主题名
	
	public String dayThumb;     		// 主题缩略名
	public int fontColor;       		// 字体色
	public int bgColor;         			// 背景色
	public boolean useBgImg;    			// 是否使用背景图
	public String bgImgPath;    		// 背景图路径
	public String fontFamily;   			// 字体
	
	public int infoFontColor;  			// 信息字体色
	public int infoBgColor;    			// 信息背景色
	public String infoFontFamily;   	// 信息字体
	
	public boolean nightMode;       	// 是否处于夜间
	
	/**
	 * Private, so instances come only from load.
	 */
	private ThemeConfig() {

	}
	
	public static final ThemeConfig load(String name) {
		ThemeConfig config = new ThemeConfig();
		SharedPreferences sp = APP.getAppContext().getSharedPreferences(name, APP.getPreferenceMode());
		// 主题名
		String themeName = sp.getString("DayThemeName", "@string/custom");
		config.themeName = APP.resolveString(themeName, themeName);
		// 主题缩略
		config.dayThumb = sp.getString("DayThumb", null);
		// 主题色
		config.fontColor = sp.getInt("DayFontColor", Color.BLACK);
		config.bgColor = sp.getInt("DayBgColor", 0xfffffafa);
		
		config.useBgImg = sp.getBoolean("DayUseBgImg", false);
		config.nightMode = sp.getBoolean("NightMode", false);
		config.bgImgPath = sp.getString("DayBgImgPath", null);
		config.fontFamily = sp.getString("DayFontFamily", null);
		
		config.infoFontColor = sp.getInt("DayInfoFontColor", Color.BLACK);
		// The default of 0 is a fully transparent color.
		config.infoBgColor = sp.getInt("DayInfoBgColor", 0);
		config.infoFontFamily = sp.getString("DayInfoFontFamily", null);
		
		// 自定义主题的背景图不存在时不使用背景图
		if (config.useBgImg && config.themeName.equals(APP.getString(R.string.custom))) {
			File file = new File(config.bgImgPath);
			// This check applies only to the custom theme: a missing or empty file switches the
			// image off and clears the path.
			if (!file.exists() || file.length() <= 0) {
				config.useBgImg = false;
				config.bgImgPath = null;
			}
		}
		return config;
	}
}
