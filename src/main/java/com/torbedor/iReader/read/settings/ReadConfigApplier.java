/*
 * Turns changes to reading settings into updates of several places: the ReadConfig it holds, the
 * store and general settings owned by SettingsHub, the "theme_user" preferences, and the native
 * renderer when a core was given. Most instance setters change the config and store first, then
 * push the affected values to the core, call applyConfigChange and refresh the page. The static
 * setters touch only the shared settings. Built without a core, every core step is skipped and
 * only stored state changes.
 */
package com.torbedor.iReader.read.settings;

import android.content.SharedPreferences;

import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.util.CommonUtil;

public final class ReadConfigApplier {
   private SharedPreferences prefs;
   /**
    * Render snapshot created by the store at construction. The methods here update it alongside
    * the store and read from it when pushing values to the core.
    */
   private com.torbedor.iReader.read.Core.ReadConfig readerConfig;
   /**
    * Native reader core. It is null when the no-argument constructor is used, and then every core
    * call below is skipped.
    */
   private core core;

   public ReadConfigApplier(core readerCore) {
      this.core = readerCore;
      this.readerConfig = SettingsHub.getInstance().getStore().createRenderSettings();
      // Per-user theme preferences. The color, image, font color, spacing and padding setters
      // write here.
      this.prefs = APP.getAppContext().getSharedPreferences("theme_user", APP.getPreferenceMode());
   }

   public ReadConfigApplier() {
      this.readerConfig = SettingsHub.getInstance().getStore().createRenderSettings();
      this.prefs = APP.getAppContext().getSharedPreferences("theme_user", APP.getPreferenceMode());
   }

   /**
    * Shared tail of the toggle setters. It pushes the store's current render flags, then applies
    * the change and redraws, with the flags set before applyConfigChange runs.
    */
   private void applyConfig() {
      if(this.core != null) {
         int flags = SettingsHub.getInstance().getStore().getRenderFlags();
         this.core.setConfigEnableFlag(flags);
         this.core.applyConfigChange();
         this.core.onRefreshPage(true);
      }

   }

   /**
    * Loads the named theme into readerConfig through the store. It then sends the background
    * color, the font file path, the bold flag, the text color and the render flags to the core
    * before applying and redrawing.
    */
   public final void setThemeBackground(String theme) {
      SettingsHub.getInstance().getStore().applyTheme(theme, this.readerConfig);
      if(this.core != null) {
         this.core.setConfigBg(this.readerConfig.getBackgroundColor(), this.readerConfig.getFontFilePath(), this.readerConfig.isBold());
         this.core.setConfigFontColor(this.readerConfig.getTextColor());
         int flags = SettingsHub.getInstance().getStore().getRenderFlags();
         this.core.setConfigEnableFlag(flags);
         this.core.applyConfigChange();
         this.core.onRefreshPage(true);
      }

   }

   /**
    * Static setters act only on the SettingsHub singletons and never on a core. This one writes
    * through the general prefs handle under the same key GeneralSetting.load() reads.
    */
   public static void setAnimationDisabled(boolean disabled) {
      GeneralSetting general = SettingsHub.getInstance().getGeneral();
      general.animationDisabled = disabled;
      CommonUtil.putBooleanPref(general.prefs, "DisableAntimation", disabled);
   }

   /**
    * Stores brightness in the store only; no core is updated here.
    */
   public static void setBrightness(float brightness) {
      SettingsHub.getInstance().getStore().setBrightness(brightness);
   }

   public static void setFontStyle(ReadMode mode) {
      SettingsHub.getInstance().getStore().setReadMode(mode);
   }

   public static void setNightModeEnabled(boolean enabled) {
      SettingsHub.getInstance().getStore().setAutoBrightness(enabled);
   }

   public static void setCustomLightUpTime(int value) {
      SettingsHub.getInstance().getStore().setCustomLightUpTime(value);
   }

   public static void setRestMindTime(int value) {
      SettingsHub.getInstance().getStore().setRestMindTime(value);
   }

   /**
    * Remembers a screen orientation (an ActivityInfo value) in the general settings.
    */
   public static void saveOrientation(int orientation) {
      GeneralSetting general = SettingsHub.getInstance().getGeneral();
      general.screenOrientation = orientation;
      CommonUtil.putIntPref(general.prefs, "ScreenOrientation", orientation);
   }

   public static void setPushEnabled(boolean enabled) {
      GeneralSetting general = SettingsHub.getInstance().getGeneral();
      general.pushEnabled = enabled;
      CommonUtil.putBooleanPref(general.prefs, "EnablePush", general.pushEnabled);
   }

   public static void setRecentSortType(int sortType) {
      GeneralSetting general = SettingsHub.getInstance().getGeneral();
      general.recentSortType = sortType;
      CommonUtil.putIntPref(general.prefs, "RecentListSortType", sortType);
   }

   public static void setScrollMode(int value) {
      SettingsHub.getInstance().getStore().setAutoScrollSpeed(value);
   }

   public static void setTextEffect(int value) {
      SettingsHub.getInstance().getStore().setScreenDirection(value);
   }

   /**
    * Returns the held config object itself, so a caller sees later changes made by these setters.
    */
   public final com.torbedor.iReader.read.Core.ReadConfig getReadConfig() {
      return this.readerConfig;
   }

   /**
    * The night flag is saved first in both branches. With refreshNow false, the theme is
    * re-applied through setThemeBackground, which sends the store's flags unchanged. With
    * refreshNow true, the theme goes into readerConfig, but the core gets background and text
    * color from a fresh store snapshot and gets adjusted flags. Night uses the store's nightPath
    * and day uses the general readStyleRec.
    */
   public final void applyDayNight(boolean night, boolean refreshNow) {
      SettingsHub.getInstance().getGeneral().setNightMode(night);
      if(!refreshNow) {
         if(night) {
            this.setThemeBackground(SettingsHub.getInstance().getStore().nightPath);
         } else {
            this.setThemeBackground(SettingsHub.getInstance().getGeneral().readStyleRec);
         }
      } else {
         com.torbedor.iReader.read.Core.ReadConfig config = this.readerConfig;
         // With refreshNow true and no core, only the saved night flag changes; readerConfig is
         // not touched.
         if(this.core != null) {
            // clear bit 0x2, set bits 0x10, 0x20 and 0x100
            int flags = SettingsHub.getInstance().getStore().getRenderFlags() & ~2 | 0x10 | 0x20 | 0x100;
            if(night) {
               SettingsHub.getInstance().getStore().applyTheme(SettingsHub.getInstance().getStore().nightPath, this.readerConfig);
            } else {
               SettingsHub.getInstance().getStore().applyTheme(SettingsHub.getInstance().getGeneral().readStyleRec, this.readerConfig);
            }

            // Taken after applyTheme has run. The background and text color sent to the core come
            // from this snapshot, not from readerConfig.
            com.torbedor.iReader.read.Core.ReadConfig renderSettings = SettingsHub.getInstance().getStore().createRenderSettings();
            this.core.setConfigBg(renderSettings.getBackgroundColor(), renderSettings.getFontFilePath(), renderSettings.isBold());
            this.core.setConfigFontColor(renderSettings.getTextColor());
            this.core.setConfigEnableFlag(flags);
            this.core.applyConfigChange();
            this.core.onRefreshPage(true);
         }
      }

   }

   /**
    * Loads the named layout into readerConfig and sends its margins to the core in top, left,
    * bottom, right order. It applies the change but does not refresh the page.
    */
   public final void applyPadding(String layout) {
      com.torbedor.iReader.read.Core.ReadConfig config = this.readerConfig;
      SettingsHub.getInstance().getStore().applyLayout(layout, this.readerConfig);
      if(this.core != null) {
         this.core.setConfigPadding(this.readerConfig.getTopMargin(), this.readerConfig.getLeftMargin(), this.readerConfig.getBottomMargin(), this.readerConfig.getRightMargin());
         this.core.applyConfigChange();
      }

   }

   /**
    * Loads the named style, then sends the line spacing and half of it as inner line spacing (1.5
    * gives 0.75). The letter spacing goes as both section and inner section spacing. No page
    * refresh follows applyConfigChange.
    */
   public final void applySpacing(String style) {
      com.torbedor.iReader.read.Core.ReadConfig config = this.readerConfig;
      SettingsHub.getInstance().getStore().applyStyle(style, this.readerConfig);
      if(this.core != null) {
         int flags = SettingsHub.getInstance().getStore().getRenderFlags();
         this.core.setConfigLineSpacePer(this.readerConfig.getParagraphSpacing());
         this.core.setConfigLineSpaceInnerPer(this.readerConfig.getParagraphSpacing() * 0.5F);
         this.core.setConfigSectSpacePer(this.readerConfig.getLetterSpacing());
         this.core.setConfigSectSpaceInnerPer(this.readerConfig.getLetterSpacing());
         this.core.setConfigEnableFlag(flags);
         String summary = "LineSpace:" + this.readerConfig.getParagraphSpacing() + "," + "SectSpace" + ":" + this.readerConfig.getLetterSpacing();
         this.core.applyConfigChange();
      }

   }

   /**
    * Justify follows enabled, the same as the store value.
    */
   public final void setAutoBrightness(boolean enabled) {
      this.readerConfig.setJustify(enabled);
      SettingsHub.getInstance().getStore().setRealBook(enabled);
      this.applyConfig();
   }

   /**
    * Choosing a color turns off the image background, in readerConfig (bold false), the store's
    * theme and DayUseBgImg. The page is refreshed without applyConfigChange.
    */
   public final void setBackgroundColor(int color) {
      com.torbedor.iReader.read.Core.ReadConfig config = this.readerConfig;
      SettingsHub.getInstance().getStore().setThemeColor(color);
      this.readerConfig.setBold(false);
      this.readerConfig.setBackgroundColor(color);
      CommonUtil.putIntPref(this.prefs, "DayBgColor", color);
      CommonUtil.putBooleanPref(this.prefs, "DayUseBgImg", false);
      if(this.core != null) {
         // Flags reach the core before the background, so both are current when the page redraws.
         int flags = SettingsHub.getInstance().getStore().getRenderFlags();
         this.core.setConfigEnableFlag(flags);
         this.core.setConfigBg(this.readerConfig.getBackgroundColor(), this.readerConfig.getFontFilePath(), this.readerConfig.isBold());
         this.core.onRefreshPage(false);
      }

   }

   /**
    * A non-null path selects the image background: readerConfig's bold flag becomes true, its font
    * file path holds the image path, and DayUseBgImg is stored as true. A null path sets the flag
    * and the stored value to false. Like the color setter, it redraws with onRefreshPage(false)
    * and no applyConfigChange.
    */
   public final void setBackgroundImage(String path) {
      com.torbedor.iReader.read.Core.ReadConfig config = this.readerConfig;
      SettingsHub.getInstance().getStore().setWallpaperPath(path);
      boolean useImage;
      if(path != null) {
         useImage = true;
      } else {
         useImage = false;
      }

      this.readerConfig.setBold(useImage);
      this.readerConfig.setFontFilePath(path);
      CommonUtil.putStringPref(this.prefs, "DayBgImgPath", path);
      SharedPreferences themePrefs = this.prefs;
      if(path != null) {
         useImage = true;
      } else {
         useImage = false;
      }

      CommonUtil.putBooleanPref(themePrefs, "DayUseBgImg", useImage);
      if(this.core != null) {
         this.core.setConfigBg(this.readerConfig.getBackgroundColor(), this.readerConfig.getFontFilePath(), this.readerConfig.isBold());
         this.core.onRefreshPage(false);
      }

   }

   public final void setCoverEnabled(boolean enabled) {
      SettingsHub.getInstance().getStore().setVolumeKey(enabled);
      this.applyConfig();
   }

   /**
    * Updates readerConfig, the store's theme font color and DayFontColor, then sends only the text
    * color to the core.
    */
   public final void setFontColor(int color) {
      com.torbedor.iReader.read.Core.ReadConfig config = this.readerConfig;
      this.readerConfig.setTextColor(color);
      SettingsHub.getInstance().getStore().themeConfig.fontColor = color;
      CommonUtil.putIntPref(this.prefs, "DayFontColor", color);
      if(this.core != null) {
         this.core.setConfigFontColor(this.readerConfig.getTextColor());
         this.core.applyConfigChange();
         this.core.onRefreshPage(true);
      }

   }

   /**
    * The store resolves the family into readerConfig, and the core then receives readerConfig's
    * font name.
    */
   public final void setFontFamily(String fontFamily) {
      com.torbedor.iReader.read.Core.ReadConfig config = this.readerConfig;
      SettingsHub.getInstance().getStore().setDayFontFamily(fontFamily, this.readerConfig);
      if(this.core != null) {
         this.core.setConfigFontFamily(this.readerConfig.getFontName());
         this.core.applyConfigChange();
         this.core.onRefreshPage(true);
      }

   }

   /**
    * The store records the size and fills readerConfig, whose font size is the value the core
    * receives.
    */
   public final void setFontSize(int size) {
      com.torbedor.iReader.read.Core.ReadConfig config = this.readerConfig;
      SettingsHub.getInstance().getStore().setFontSize(size, this.readerConfig);
      if(this.core != null) {
         this.core.setConfigFontSize(this.readerConfig.getFontSize());
         this.core.applyConfigChange();
         this.core.onRefreshPage(true);
      }

   }

   /**
    * Splits the value the same way as applySpacing: 1.2 is sent as line spacing and 0.6 as inner
    * line spacing. The value is also kept in readerConfig, in the store's style and under
    * LineSpace.
    */
   public final void setLineSpacing(float spacing) {
      com.torbedor.iReader.read.Core.ReadConfig config = this.readerConfig;
      this.readerConfig.setParagraphSpacing(spacing);
      SettingsHub.getInstance().getStore().styleConfig.lineSpace = spacing;
      CommonUtil.putFloatPref(this.prefs, "LineSpace", spacing);
      if(this.core != null) {
         this.core.setConfigLineSpacePer(this.readerConfig.getParagraphSpacing());
         this.core.setConfigLineSpaceInnerPer(this.readerConfig.getParagraphSpacing() * 0.5F);
         this.core.applyConfigChange();
         this.core.onRefreshPage(true);
      }

   }

   /**
    * Updates only readerConfig and the store; it makes no core call and no refresh.
    */
   public final void setMarginVisible(boolean visible) {
      this.readerConfig.setHyphenation(visible);
      SettingsHub.getInstance().getStore().setIndent(visible);
   }

   /**
    * readerConfig keeps the value in pixels. The store's layout and both preference keys get it in
    * the settings files' unit (pxToDpi).
    */
   public final void setPaddingLeftRight(int padding) {
      com.torbedor.iReader.read.Core.ReadConfig config = this.readerConfig;
      // The value goes to readerConfig's top and bottom margins, and to the store's left and right
      // padding and the PaddingLOne and PaddingROne keys.
      this.readerConfig.setTopMargin(padding);
      this.readerConfig.setBottomMargin(padding);
      SettingsHub.getInstance().getStore().layoutConfig.paddingLeft = CommonUtil.pxToDpi(APP.getAppContext(), padding);
      SettingsHub.getInstance().getStore().layoutConfig.paddingRight = CommonUtil.pxToDpi(APP.getAppContext(), padding);
      CommonUtil.putFloatPref(this.prefs, "PaddingLOne", CommonUtil.pxToDpi(APP.getAppContext(), padding));
      CommonUtil.putFloatPref(this.prefs, "PaddingROne", CommonUtil.pxToDpi(APP.getAppContext(), padding));
      if(this.core != null) {
         // Argument order is top, left, bottom, right, the same as in applyPadding.
         this.core.setConfigPadding(this.readerConfig.getTopMargin(), this.readerConfig.getLeftMargin(), this.readerConfig.getBottomMargin(), this.readerConfig.getRightMargin());
         this.core.applyConfigChange();
         this.core.onRefreshPage(true);
      }

   }

   /**
    * Same value goes to two margins of readerConfig, in pixels, and of the store's layout and two
    * preference keys, in the settings files' unit (pxToDpi).
    */
   public final void setPaddingTopBottom(int padding) {
      com.torbedor.iReader.read.Core.ReadConfig config = this.readerConfig;
      // The value goes to readerConfig's left and right margins, and to the store's top and bottom
      // padding and the PaddingTOne and PaddingBOne keys.
      this.readerConfig.setLeftMargin(padding);
      this.readerConfig.setRightMargin(padding);
      SettingsHub.getInstance().getStore().layoutConfig.paddingTop = CommonUtil.pxToDpi(APP.getAppContext(), padding);
      SettingsHub.getInstance().getStore().layoutConfig.paddingBottom = CommonUtil.pxToDpi(APP.getAppContext(), padding);
      CommonUtil.putFloatPref(this.prefs, "PaddingTOne", CommonUtil.pxToDpi(APP.getAppContext(), padding));
      CommonUtil.putFloatPref(this.prefs, "PaddingBOne", CommonUtil.pxToDpi(APP.getAppContext(), padding));
      if(this.core != null) {
         this.core.setConfigPadding(this.readerConfig.getTopMargin(), this.readerConfig.getLeftMargin(), this.readerConfig.getBottomMargin(), this.readerConfig.getRightMargin());
         this.core.applyConfigChange();
         this.core.onRefreshPage(true);
      }

   }

   /**
    * Unlike line spacing, the same value is used for section and inner section spacing: 0.8 sends
    * 0.8 to both.
    */
   public final void setSectionSpacing(float spacing) {
      com.torbedor.iReader.read.Core.ReadConfig config = this.readerConfig;
      this.readerConfig.setLetterSpacing(spacing);
      SettingsHub.getInstance().getStore().styleConfig.sectSpace = spacing;
      CommonUtil.putFloatPref(this.prefs, "SectSpace", spacing);
      if(this.core != null) {
         this.core.setConfigSectSpacePer(this.readerConfig.getLetterSpacing());
         this.core.setConfigSectSpaceInnerPer(this.readerConfig.getLetterSpacing());
         this.core.applyConfigChange();
         this.core.onRefreshPage(true);
      }

   }

   /**
    * Sets readerConfig's two-page flag and the store's top info bar flag to the same value, then
    * lets applyConfig push the flags and redraw.
    */
   public final void setSectVisible(boolean visible) {
      this.readerConfig.setTwoPage(visible);
      SettingsHub.getInstance().getStore().setShowTopInfoBar(visible);
      this.applyConfig();
   }

   /**
    * Store-only toggle. It records the value in the store, and applyConfig pushes the store's
    * render flags to the core.
    */
   public final void setShowTitle(boolean show) {
      SettingsHub.getInstance().getStore().setTwoPage(show);
      this.applyConfig();
   }

   public final void setStatusBarVisible(boolean visible) {
      SettingsHub.getInstance().getStore().setShowSysBar(visible);
      this.applyConfig();
   }

   public final void setVerticalMode(boolean enabled) {
      SettingsHub.getInstance().getStore().setFullScreenNextPage(enabled);
      this.applyConfig();
   }

   public final void setLineVisible(boolean visible) {
      // readerConfig's vertical-layout flag and the store's bottom info bar flag receive the same
      // value before the flags are pushed.
      this.readerConfig.setVerticalLayout(visible);
      SettingsHub.getInstance().getStore().setShowBottomInfoBar(visible);
      this.applyConfig();
   }

   public final void setPageTurnEnabled(boolean enabled) {
      SettingsHub.getInstance().getStore().setOpenGL(enabled);
      this.applyConfig();
   }

}
