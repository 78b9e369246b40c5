/*
 * Maps string keys to soft references of bitmaps in a Hashtable, whose single operations are
 * synchronized. Lookups unwrap the reference and report a cleared or recycled bitmap as absent.
 * put overwrites any previous entry, and recycleAndRemove recycles the bitmap before dropping the
 * key.
 */
package com.torbedor.iReader.image.cache;

import android.graphics.Bitmap;

import java.lang.ref.ReferenceQueue;
import java.util.Hashtable;

final class SoftMemoryCache {
    private Hashtable entries;
    private ReferenceQueue queue;

    protected SoftMemoryCache() {
        entries = new Hashtable();
        queue = new ReferenceQueue();
    }

    protected final Bitmap getByResId(int resId) {
        String key = CoverUtils.keyOf(resId);
        return get(key);
    }

    protected final Bitmap get(String key) {
        Bitmap bitmap = null;
        try {
            Object ref = entries.get(key);
            bitmap = ref != null ? (Bitmap) ((SoftBitmapRef) ref).get() : null;
            if (bitmap != null && !bitmap.isRecycled()) {
                return bitmap;
            }
            return null;
        } catch (Exception e) {
            // do nothing here
        }
        return bitmap;
    }

    protected final void put(String key, Bitmap bitmap) {
        // Each put wraps the bitmap in a fresh reference tied to this cache's queue.
        final SoftBitmapRef ref = new SoftBitmapRef(this, bitmap, queue);
        entries.put(key, ref);
    }

    protected final void recycleAndRemove(String key) {
        // Empty or null keys are ignored. An entry whose reference was already cleared is still
        // removed.
        if (key == null || key.equals("")) return;
        final Object ref = entries.get(key);
        if (ref != null) {
            try {
                Bitmap bitmap = (Bitmap) ((SoftBitmapRef) ref).get();
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
                entries.remove(key);
            } catch (Exception e) {
                // do nothing here
            }
        }
    }
}
