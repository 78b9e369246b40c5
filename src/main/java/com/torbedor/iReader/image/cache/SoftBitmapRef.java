/*
 * Holds a bitmap softly, so the garbage collector may clear it when memory runs low, and registers
 * it on the owning cache's queue.
 */
package com.torbedor.iReader.image.cache;

import android.graphics.Bitmap;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.SoftReference;

final class SoftBitmapRef extends SoftReference {

    final SoftMemoryCache owner;

    protected SoftBitmapRef(SoftMemoryCache softMemoryCache, Bitmap pbitmap,
                            ReferenceQueue queue) {
        super(pbitmap, queue);
        owner = softMemoryCache;
    }

}
