/*
 * Process-wide holder of the reader's settings: the general settings, the read-settings store, and
 * three ordered maps of themes, styles and layouts found among the preferences files. getInstance
 * creates the single instance lazily, and the constructor runs init, which scans the preferences
 * directory and loads both settings objects. The getters return the live objects and maps, so a
 * change made through one is seen by every caller. backupSettings zips the three settings files
 * into one archive.
 */
package com.torbedor.iReader.read.settings;

import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.util.ZipUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public final class SettingsHub {
   private static SettingsHub instance;
   private GeneralSetting general;
   /**
    * Keyed by themePath. LinkedHashMap keeps the sorted order produced in loadThemes.
    */
   private Map layouts = new LinkedHashMap();
   private ReadSettings store;
   private Map styles = new LinkedHashMap();
   private Map themes = new LinkedHashMap();

   private SettingsHub() {
      this.init();
   }

   /**
    * Created on first call; that first caller also pays for the directory scan and the settings
    * loads.
    */
   public static SettingsHub getInstance() {
      if(instance == null) {
         instance = new SettingsHub();
      }

      return instance;
   }

   private void loadThemes() {
      byte first = 0;
      ArrayList themeList = new ArrayList();
      ArrayList styleList = new ArrayList();
      ArrayList layoutList = new ArrayList();
      (new File(PATH.getSharePrefsDir())).list(new ThemeFileFilter(this, themeList, styleList, layoutList));
      // Sorted by ThemeItem's natural ordering before insertion. A repeated themePath replaces the
      // earlier value but keeps its first position in the map.
      Collections.sort(themeList);
      int size = themeList.size();

      int index;
      ThemeItem item;
      for(index = 0; index < size; ++index) {
         item = (ThemeItem)themeList.get(index);
         if(item != null) {
            this.themes.put(item.themePath, item);
         }
      }

      Collections.sort(styleList);
      size = styleList.size();

      for(index = 0; index < size; ++index) {
         item = (ThemeItem)styleList.get(index);
         if(item != null) {
            this.styles.put(item.themePath, item);
         }
      }

      Collections.sort(layoutList);
      size = layoutList.size();

      for(index = first; index < size; ++index) {
         item = (ThemeItem)layoutList.get(index);
         if(item != null) {
            this.layouts.put(item.themePath, item);
         }
      }

   }

   /**
    * Returns false on any exception thrown while zipping, giving no further detail.
    */
   public static boolean backupSettings(String target) {
      ArrayList files = new ArrayList();
      files.add(new StringBuilder(String.valueOf(PATH.getSharePrefsDir())).append("ReadSetting.xml").toString());
      files.add(new StringBuilder(String.valueOf(PATH.getSharePrefsDir())).append("theme_user.xml").toString());
      files.add(new StringBuilder(String.valueOf(PATH.getSharePrefsDir())).append("GeneralSetting.xml").toString());

      boolean success;
      try {
         ZipUtils.zipFiles(files, target);
         success = true;
      } catch (Exception e) {
         success = false;
      }

      return success;
   }

   /**
    * Lazy fallback; init has normally set the object already. getStore works the same way.
    */
   public final GeneralSetting getGeneral() {
      if(this.general == null) {
         this.general = GeneralSetting.load();
      }

      return this.general;
   }

   public final Map getLayouts() {
      return this.layouts;
   }

   public final Map getStyles() {
      return this.styles;
   }

   public final ReadSettings getStore() {
      if(this.store == null) {
         this.store = ReadSettings.load();
      }

      return this.store;
   }

   public final Map getThemes() {
      return this.themes;
   }

   public final void init() {
      this.loadThemes();
      this.store = ReadSettings.load();
      this.general = GeneralSetting.load();
      // If any of the three maps came up empty, all three are cleared and scanned once more, so
      // they are rebuilt from one listing. There is no further retry.
      if(this.themes.size() == 0 || this.styles.size() == 0 || this.layouts.size() == 0) {
         this.themes.clear();
         this.styles.clear();
         this.layouts.clear();
         this.loadThemes();
      }

   }
}
