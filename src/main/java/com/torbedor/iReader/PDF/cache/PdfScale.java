/*
 * Holds the shared page scale used by the layout configs and sets a config's scale so a page fills
 * the screen width. The zoom bounds are fixed at 2.5 and 3.5.
 */
package com.torbedor.iReader.PDF.cache;

import com.torbedor.iReader.JNI.Pdf;
import com.torbedor.iReader.PDF.ui.PdfScreenMetrics;

/**
 * Helper class for scaling bounds.
 */
public final class PdfScale {

    public static float scale = 1.0f;

    public static float getMinZoom() {
        return 2.5f;
    }

    public static float getMaxZoom() {
        return 3.5f;
    }

    public static float getScale() {
        return scale;
    }

    public static void fitScaleToSize(Pdf.Size size, PageLayoutConfig config) {
        float screenWidth = PdfScreenMetrics.getWidth();
        int width = size.width;
        int height = size.height;
        // The cast truncates only the screen width. For example, a 1080 px screen and a 540-wide
        // page give a scale of 2.0.
        config.setScale((int) screenWidth * 1.0f / size.width);
    }
}
