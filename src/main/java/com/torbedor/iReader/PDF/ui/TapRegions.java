/*
 * Splits the screen into a three-by-three grid of rectangles and maps a tap point to a value: -1
 * for the left column and the top-center cell, 1 for the right column and the bottom-center cell,
 * and 0 for the center.
 */
package com.torbedor.iReader.PDF.ui;

import android.graphics.Rect;

public final class TapRegions {
    private static Rect topLeft;
    private static Rect topCenter;
    private static Rect topRight;
    private static Rect midLeft;
    private static Rect center;
    private static Rect midRight;
    private static Rect bottomLeft;
    private static Rect bottomCenter;
    private static Rect bottomRight;

    /**
     * initRegions must have run first, or the Rects are null. Rect.contains is half-open, so a
     * point with x equal to the width or y equal to the height lies in no cell and throws.
     */
    public static int regionAt(int x, int y) {
        int result = -999;
        if ((!topLeft.contains(x, y))
                && (!topCenter.contains(x, y))
                && (!midLeft.contains(x, y))
                && (!bottomLeft.contains(x, y))) {
            if ((topRight.contains(x, y))
                    || (midRight.contains(x, y))
                    || (bottomCenter.contains(x, y))
                    || (bottomRight.contains(x, y)))
                result = 1;
            else if (center.contains(x, y)) {
                result = 0;
            } else
                throw new RuntimeException((new StringBuilder("rect area wrong!!!...(")).append(x)
                        .append(",").append(y).append(")").toString());
        } else {
            result = -1;
        }
        return result;
    }

    /**
     * Cells come from integer thirds. For 720 x 1280, the columns split at 240 and 480 and the
     * rows at 426 and 852, so (360, 600) is the center (0) and (360, 1000) is bottom-center (1).
     * The method also refreshes PdfScreenMetrics.shortSide.
     */
    public static void initRegions() {
        int screenWidth = PdfScreenMetrics.getWidth();
        int screenHeight = PdfScreenMetrics.getHeight();
        PdfScreenMetrics.shortSide = Math.min(screenWidth, screenHeight);
        topLeft = new Rect(0, 0, screenWidth / 3, screenHeight / 3);
        topCenter = new Rect(screenWidth / 3, 0, screenWidth / 3 * 2, screenHeight / 3);
        topRight = new Rect(screenWidth / 3 * 2, 0, screenWidth, screenHeight / 3);
        midLeft = new Rect(0, screenHeight / 3, screenWidth / 3, screenHeight / 3 * 2);
        center = new Rect(screenWidth / 3, screenHeight / 3, screenWidth / 3 * 2, screenHeight / 3 * 2);
        midRight = new Rect(screenWidth / 3 * 2, screenHeight / 3, screenWidth, screenHeight / 3 * 2);
        bottomLeft = new Rect(0, screenHeight / 3 * 2, screenWidth / 3, screenHeight);
        bottomCenter = new Rect(screenWidth / 3, screenHeight / 3 * 2, screenWidth / 3 * 2, screenHeight);
        bottomRight = new Rect(screenWidth / 3 * 2, screenHeight / 3 * 2, screenWidth, screenHeight);
    }
}
