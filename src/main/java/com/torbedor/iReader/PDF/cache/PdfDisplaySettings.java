/*
 * Builds page layout configurations for the PDF reader and reads and writes a few display flags.
 * The layout settings come from the "setting_pagecliping" preference, the shared scale and the
 * screen width. The crop and direction flags are kept in the settings store's autoBrightness and
 * screenDirection fields. The shared flag is kept in a static field of this class.
 */
package com.torbedor.iReader.PDF.cache;

import com.torbedor.iReader.PDF.ui.PdfScreenMetrics;
import com.torbedor.iReader.database.AppPrefs;
import com.torbedor.iReader.read.settings.SettingsHub;

/**
 * A container class of setting option flags user has set while reading PDF file.
 */
public final class PdfDisplaySettings {

    /**
     * Process-wide static flag, independent of the settings store, so it keeps its value across
     * activities until it is set again.
     */
    private static boolean sharedFlag;

    public static PageLayoutConfig createConfig() {
        PageLayoutConfig config = new PageLayoutConfig();
        boolean cropFlag = AppPrefs.getInstance().getBoolean("setting_pagecliping", true);
        // The preference defaults to true when unset. true selects the default branch (mode 2, no
        // cropping, shared scale) and false selects case 1 (mode 1 with cropping).
        switch (cropFlag ? 2 : 1) {
            case 1:
                config.setLayoutMode(1);
                config.setCropping(true);
                break;
            default:
                config.setLayoutMode(2);
                config.setCropping(false);
                config.setScale(PdfScale.getScale());
                break;
        }
        return config;
    }

    public static void setCropEnabled(boolean crop) {
        SettingsHub.getInstance().getStore().setAutoBrightness(crop);
    }

    public static PageLayoutConfig createDefaultConfig() {
        PageLayoutConfig config = new PageLayoutConfig();
        config.setLayoutMode(1);
        // A third of the screen width, clamped to 152..300. The height keeps the 152:200 ratio.
        // For example, a 1080 px screen gives 360, clamped to 300, and height (300/152)*200 =
        // 394.7, truncated to 394.
        int width = (int) (PdfScreenMetrics.getWidth() / 3.0f);
        if (width < 152) {
            width = 152;
        }
        if (width > 300) {
            width = 300;
        }
        config.setSize(width, (int) ((width * 1.0f / 152.0f) * 200.0f));
        config.setCropping(true);
        return config;
    }

    public static void setPageDirection(boolean vertical) {
        // Vertical is stored as 0 and anything else as 1, and isVerticalLayout tests for 0.
        SettingsHub.getInstance().getStore().setScreenDirection(vertical ? 0 : 1);
    }

    public static boolean isCropEnabled() {
        return SettingsHub.getInstance().getStore().autoBrightness;
    }

    public static void setSharedFlag(boolean shared) {
        sharedFlag = shared;
    }

    public static boolean isVerticalLayout() {
        return SettingsHub.getInstance().getStore().screenDirection == 0;
    }

    public static boolean isSharedFlagSet() {
        return sharedFlag;
    }
}
