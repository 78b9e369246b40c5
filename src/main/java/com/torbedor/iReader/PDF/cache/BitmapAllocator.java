/*
 * Static factory for page bitmaps.
 */
package com.torbedor.iReader.PDF.cache;

import android.graphics.Bitmap;

/**
 * Allocates page bitmaps.
 */
public final class BitmapAllocator {
    private BitmapAllocator() {
    }

    public static Bitmap createBitmap(int width, int height, Bitmap.Config config) {
        // Clamping to 1 keeps Bitmap.createBitmap from throwing on a zero or negative size: a
        // width of 0 becomes 1.
        return Bitmap.createBitmap(Math.max(1, width), Math.max(1, height), config);
    }
}
