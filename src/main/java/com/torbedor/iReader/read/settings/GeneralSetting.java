/*
 * Holds app-wide reader settings kept in the "GeneralSetting" preferences file. load() builds an
 * instance and fills each field it reads from a stored value or a default. Each setter changes one
 * field and writes it back under the same key load() reads. Memory and storage therefore agree
 * after every setter call. The prefs handle opened by the constructor is package-visible, so
 * ReadConfigApplier can persist fields that have no setter here under the same keys.
 */
package com.torbedor.iReader.read.settings;

import android.content.SharedPreferences;

import com.vellelor.iReader.one_HUANGTUBAYE.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.util.CommonUtil;
import com.torbedor.iReader.util.StorageUtil;

public final class GeneralSetting {
   public String backupPath;
   public boolean coverFlowDisabled;
   public String className;
   public boolean shelfCoverDisabled;
   public boolean animationDisabled;
   public int shelfStyle;
   public String lastBrowseDir;
   public String classList;
   public String readerTheme;
   public String readStyleRec;
   public int recentSortType;
   public int recentFilterType;
   public int fileSortType;
   public int fileFilterType;
   /**
    * Opened in the constructor. The setters and clearAll write through it, and ReadConfigApplier
    * uses it directly for animation, orientation, push and recent-sort values.
    */
   SharedPreferences prefs;
   public int screenOrientation;
   public boolean drawRenderArea;
   public boolean drawMarginArea;
   public boolean drawLineArea;
   public boolean drawSectArea;
   public boolean nightMode;
   public boolean pushEnabled;
   /**
    * Charset given to books restored from the cloud; null lets the reader detect it.
    */
   public String defaultCharset;

   /**
    * Private, so instances come only from load(). It opens the preferences file but sets no field
    * values.
    */
   private GeneralSetting() {
      super();
      this.prefs = APP.getAppContext().getSharedPreferences("GeneralSetting", APP.getPreferenceMode());
   }

   /**
    * Empties the stored file with a synchronous commit. The fields of this object keep their
    * current values until the next load().
    */
   public final void clearAll() {
      this.prefs.edit().clear().commit();
   }

   /**
    * Keys not yet stored fall back to the defaults given on each line. A first run, for example,
    * gets fileFilterType 8, screenOrientation 2, lastBrowseDir "/", animations disabled and push
    * enabled.
    */
   public static final GeneralSetting load() {
      GeneralSetting setting = new GeneralSetting();
      SharedPreferences sharedPreferences = APP.getAppContext().getSharedPreferences("GeneralSetting", APP.getPreferenceMode());
      setting.recentSortType = CommonUtil.getIntPref(sharedPreferences, "RecentListSortType", 0);
      setting.recentFilterType = CommonUtil.getIntPref(sharedPreferences, "RecentListFilterType", 0);
      setting.fileSortType = CommonUtil.getIntPref(sharedPreferences, "FileBrowserSortType", 0);
      setting.fileFilterType = CommonUtil.getIntPref(sharedPreferences, "FileBrowserFilterType", 8);
      setting.screenOrientation = CommonUtil.getIntPref(sharedPreferences, "ScreenOrientation", 2);
      // The backup folder defaults to whatever StorageUtil reports as the storage path at load
      // time.
      setting.backupPath = CommonUtil.getStringPref(sharedPreferences, "BackupPath", StorageUtil.getStoragePath());
      setting.lastBrowseDir = CommonUtil.getStringPref(sharedPreferences, "LastBrowseDir", "/");
      setting.drawRenderArea = sharedPreferences.getBoolean("EnableDrawRenderArea", false);
      setting.drawMarginArea = sharedPreferences.getBoolean("EnableDrawMarginArea", false);
      setting.drawSectArea = sharedPreferences.getBoolean("EnableDrawSectArea", false);
      setting.drawLineArea = sharedPreferences.getBoolean("EnableDrawLineArea", false);
      setting.animationDisabled = sharedPreferences.getBoolean("DisableAntimation", true);
      setting.shelfCoverDisabled = sharedPreferences.getBoolean("DisableShelfCover", false);
      setting.coverFlowDisabled = sharedPreferences.getBoolean("DisableCoverFlow", false);
      setting.readerTheme = CommonUtil.getStringPref(sharedPreferences, "ReaderTheme", "系统默认");
      // The bookshelf class list and class name default to app string resources when nothing is
      // stored.
      setting.classList = CommonUtil.getStringPref(sharedPreferences, "BookShlefClassList", APP.getString(R.string.bookshelf_class_defaults));
      setting.className = CommonUtil.getStringPref(sharedPreferences, "BookShlefClassName", APP.getString(R.string.bookshelf_class_default_name));
      setting.nightMode = sharedPreferences.getBoolean("EnableNight", false);
      setting.readStyleRec = CommonUtil.getStringPref(sharedPreferences, "ReadStyleRec", "theme_pager");
      setting.pushEnabled = sharedPreferences.getBoolean("EnablePush", true);
      return setting;
   }

   /**
    * Like the other setters, this updates the in-memory field and then persists it under the key
    * load() reads it from.
    */
   public final void setClassList(String list) {
      this.classList = list;
      CommonUtil.putStringPref(this.prefs, "BookShlefClassList", this.classList);
   }

   public final void setNightMode(boolean enabled) {
      this.nightMode = enabled;
      CommonUtil.putBooleanPref(this.prefs, "EnableNight", this.nightMode);
   }

   public final void setReadStyleRec(String style) {
      this.readStyleRec = style;
      CommonUtil.putStringPref(this.prefs, "ReadStyleRec", this.readStyleRec);
   }

   public final void setClassName(String name) {
      this.className = name;
      CommonUtil.putStringPref(this.prefs, "BookShlefClassName", this.className);
   }

   public final void setReaderTheme(String theme) {
      this.readerTheme = theme;
      CommonUtil.putStringPref(this.prefs, "ReaderTheme", theme);
   }
}
