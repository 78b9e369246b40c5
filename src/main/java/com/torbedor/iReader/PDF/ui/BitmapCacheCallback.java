/*
 * Caches the bitmap of a finished page cache task for one page in the adapter's bitmapCache, but
 * only when the task reports ready.
 */
package com.torbedor.iReader.PDF.ui;

import java.lang.ref.SoftReference;

import com.torbedor.iReader.PDF.cache.DocumentLoadCallback;
import com.torbedor.iReader.PDF.cache.PageCacheTask;

final class BitmapCacheCallback implements DocumentLoadCallback {
    final PdfPageAdapter adapter;
    private final int page;

    BitmapCacheCallback(PdfPageAdapter adapter, int i) {
        this.adapter = adapter;
        page = i;
    }

    @Override
    public void onComplete(Object source) {
        PageCacheTask task = (PageCacheTask) source;
        if (task.isReady()) {
            // Because the bitmap is held softly, it can be reclaimed under memory pressure, so a
            // later get() on this entry may return null.
            SoftReference softReference = new SoftReference(task.getBitmap());
            adapter.bitmapCache.put(page, softReference);
            String message = (new StringBuilder("next bitmap cached...")).append(page).toString();
        } else {
            String message = (new StringBuilder("task not completed...")).append(page).toString();
        }
    }
}
