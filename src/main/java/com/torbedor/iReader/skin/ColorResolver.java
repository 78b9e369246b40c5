/*
 * Supplies color values for a skin, read from the ireader_theme_color.xml file in that skin's
 * directory, and falls back to the app's own color resources when the skin can't supply one.
 * loadColorFile must run first: it empties and refills colorMap, which is keyed by the resource
 * entry name, and also sets SkinBase.version. getColor2 turns a color resource ID into its entry
 * name and looks that name up in the map. A default skin, a missing skin directory or a missing
 * map entry all fall back to the packaged color.
 */
package com.torbedor.iReader.skin;

import android.graphics.Color;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.util.FileUtil;

import java.io.File;
import java.io.FileInputStream;
import java.util.LinkedHashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public final class ColorResolver {
    private LinkedHashMap colorMap = new LinkedHashMap();

    public final int getColor2(String skinName, int colorId) {
        int colorValue = 0;

        // The fixed literal for the system default skin always uses the packaged color, even if a
        // directory with that name exists.
        if ("系统默认".equals(skinName)) {
            colorValue = APP.getAppContext().getResources().getColor(colorId);
            return colorValue;
        }

        if (!FileUtil.exists(PATH.getSkinDir() + skinName)) {
            colorValue = APP.getAppContext().getResources().getColor(colorId);
            return colorValue;
        }

        String resxName = APP.getAppContext().getResources().getResourceName(colorId);
        int seperatorPosition = resxName.indexOf("/");

        // Resource names have the form package:type/entry. For example
        // "com.torbedor.iReader:color/text_main" is cut to "text_main", which is the form the
        // color file's name attribute uses.
        if (resxName != null && seperatorPosition >= 0 && seperatorPosition + 1 < resxName.length()) {
            seperatorPosition++;
            resxName = resxName.substring(seperatorPosition, resxName.length());
        }
        try {
            if (resxName != null && !resxName.equals("")) {
                // For a name that isn't in the map, get returns null and the unboxing throws
                // NullPointerException. The catch below then returns the packaged color.
                colorValue = ((Integer) colorMap.get(resxName)).intValue();
                return colorValue;
            } else {
                // An empty entry name returns 0 here rather than the packaged color.
                return colorValue;
            }
        } catch (Exception e) {
            colorValue = APP.getAppContext().getResources().getColor(colorId);
            return colorValue;
        }
    }

    /**
     * Parse ireader_theme_color.xml into the color map used by getColor2
     *
     * @param themeName The name of the skin directory
     */
    public final void loadColorFile(String themeName) {
        // The map is cleared first so that colors from the previous skin never carry over. If the
        // file is missing, the map stays empty and every lookup falls back.
        colorMap.clear();
        FileInputStream inputStream = null;
        try {
            File colorFile = new File(PATH.getSkinDir() + themeName + "/ireader_theme_color.xml");
            if (!colorFile.exists()) {
                return;
            }
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser pullParser = factory.newPullParser();
            inputStream = new FileInputStream(colorFile);
            pullParser.setInput(inputStream, "utf-8");
            int event = pullParser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                // getName is null for non-tag events, but the name is only compared inside the
                // START_TAG case.
                String name = pullParser.getName();
                switch (pullParser.getEventType()) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        if (name.equals("color")) {
                            String resxName = pullParser.getAttributeValue(null, "name");
                            String rgbColor = pullParser.getAttributeValue(null, "value");
                            // Color.parseColor accepts forms such as #RRGGBB and #AARRGGBB and
                            // throws on other text. That exception ends the whole parse through
                            // the catch, and the colors read before it are kept.
                            int colorValue = Color.parseColor(rgbColor);
                            colorMap.put(resxName, colorValue);
                        } else if (name.equals(("theme_color"))) {
                            String v = pullParser.getAttributeValue(null, "version");
                            // The version is reset on each theme_color tag, so a tag without the
                            // version attribute leaves it empty.
                            SkinBase.version = "";
                            if (v != null) {
                                SkinBase.version = v;
                            }
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        break;
                }
                event = pullParser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e2) {
                }
            }
        }
    }
}
