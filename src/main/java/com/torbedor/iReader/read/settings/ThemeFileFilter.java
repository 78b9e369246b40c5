/*
 * Runs as a FilenameFilter while SettingsHub lists the preferences directory, only to sort
 * preference files into theme, style and layout entries. For each name starting with "theme", it
 * opens the preferences of the same base name. It adds a ThemeItem to each list whose name key is
 * present, so one file can appear in several lists. The three lists belong to the caller and fill
 * in listing order; sorting happens afterwards in SettingsHub.
 */
package com.torbedor.iReader.read.settings;

import android.content.SharedPreferences;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.util.FileUtil;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;

final class ThemeFileFilter implements FilenameFilter {
   private final ArrayList themeList;
   private final ArrayList styleList;
   private final ArrayList layoutList;
   final SettingsHub hub;

   ThemeFileFilter(SettingsHub settingsHub, ArrayList themes, ArrayList styles, ArrayList layouts) {
      this.hub = settingsHub;
      this.themeList = themes;
      this.styleList = styles;
      this.layoutList = layouts;
   }

   // Collects theme entries while the directory is listed; no file is accepted.
   @Override
   public final boolean accept(File dir, String fileName) {
      // Names without this prefix are ignored.
      if(fileName.startsWith("theme")) {
         ThemeItem item;
         // The user theme file gets an entry in all three lists without being opened, with
         // sortWeight -1000 against the default 0 used for other files.
         if("theme_user".equals(FileUtil.getNameWithoutExtension(fileName))) {
            item = new ThemeItem();
            item.themePath = FileUtil.getNameWithoutExtension(fileName);
            String name = FileUtil.getNameWithoutExtension(fileName);
            item.themePath = name;
            item.themeName = "@string/custom";
            item.themeThumb = "";
            item.sortWeight = -1000;
            // The same ThemeItem instance is shared by all three lists.
            this.themeList.add(item);
            this.styleList.add(item);
            this.layoutList.add(item);
         } else {
            // The file's base name serves as both the preferences name and the themePath of every
            // entry made from it.
            SharedPreferences sharedPreferences = APP.getAppContext().getSharedPreferences(FileUtil.getNameWithoutExtension(fileName), APP.getPreferenceMode());
            if(sharedPreferences.contains("DayThemeName")) {
               item = new ThemeItem();
               item.themePath = FileUtil.getNameWithoutExtension(fileName);
               // Missing optional keys fall back to "@string/custom", an empty thumbnail and
               // weight 0.
               item.themeName = sharedPreferences.getString("DayThemeName", "@string/custom");
               item.themeThumb = sharedPreferences.getString("DayThumb", "");
               item.sortWeight = sharedPreferences.getInt("ThemeWeight", 0);
               this.themeList.add(item);
            }

            if(sharedPreferences.contains("StyleName")) {
               item = new ThemeItem();
               item.themePath = FileUtil.getNameWithoutExtension(fileName);
               item.themeName = sharedPreferences.getString("StyleName", "@string/custom");
               item.themeThumb = sharedPreferences.getString("StyleThumb", "");
               item.sortWeight = sharedPreferences.getInt("StyleWeight", 0);
               this.styleList.add(item);
            }

            // Layout entries get no thumbnail.
            if(sharedPreferences.contains("LayoutName")) {
               item = new ThemeItem();
               item.themePath = FileUtil.getNameWithoutExtension(fileName);
               item.themeName = sharedPreferences.getString("LayoutName", "@string/custom");
               item.sortWeight = sharedPreferences.getInt("LayoutWeight", 0);
               this.layoutList.add(item);
            }
         }
      }

      return false;
   }
}
