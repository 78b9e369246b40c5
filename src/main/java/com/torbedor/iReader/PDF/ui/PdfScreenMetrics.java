package com.torbedor.iReader.PDF.ui;

public final class PdfScreenMetrics {
    /**
     * Refreshed by TapRegions.initRegions, not by the setters.
     */
    public static int     shortSide     = 0;

    private static int    width;
    private static int    height;

    private static boolean sizeFixed    = false;

    private static boolean layoutLocked = false;

    public static int getShortSide() {
        return Math.min(width, height);
    }

    /**
     * Ignored while sizeFixed is true, so the stored size stays as it was.
     */
    public static void setWidth(int i) {
        if (!sizeFixed) {
            width = i;
        }
    }

    public static int getLongSide() {
        return Math.max(width, height);
    }

    public static void setHeight(int i) {
        if (!sizeFixed) {
            height = i;
        }
    }

    public static int getWidth() {
        return width;
    }

    public static int getHeight() {
        return height;
    }

    /**
     * Locking and unlocking both rebuild the tap grid from the current width and height, so set
     * the size first.
     */
    public static void lockLayout() {
        layoutLocked = true;
        TapRegions.initRegions();
    }

    public static void unlockLayout() {
        layoutLocked = false;
        TapRegions.initRegions();
    }

    public static boolean isLayoutLocked() {
        return layoutLocked;
    }
}
