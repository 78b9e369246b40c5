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

    private static boolean portrait = true;

    public static int getScreenWidth() {
        return width;
    }

    public static int getScreenHeight() {
        return height;
    }

    /** The page views fill the screen, so the view size is the screen size. */
    public static int getViewWidth() {
        return width;
    }

    public static int getViewHeight() {
        return height;
    }

    /** Pages are turned one at a time unless the layout is locked. */
    public static boolean isPageMode() {
        return !layoutLocked;
    }

    /** A screen with a long side of 1280 px or more. */
    public static boolean isHighResolution() {
        return getLongSide() >= 1280;
    }

    public static boolean isPortrait() {
        return portrait;
    }

    public static boolean isLandscape() {
        return !portrait;
    }

    /** Records the orientation and rebuilds the tap grid for the size set just before. */
    public static void setPortrait() {
        portrait = true;
        TapRegions.initRegions();
    }

    public static void setLandscape() {
        portrait = false;
        TapRegions.initRegions();
    }

    public static void init() {
        shortSide = getShortSide();
    }

    public static void update() {
        TapRegions.initRegions();
    }
}
