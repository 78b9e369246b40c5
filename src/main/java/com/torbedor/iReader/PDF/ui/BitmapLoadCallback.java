/*
 * Handles a finished page render for one page item. A result whose key no longer matches the
 * item's tag, or that is not ready, is dropped. Otherwise the bitmap is prepared, posted to the
 * item and reported ready, and then the next page is preloaded.
 */
package com.torbedor.iReader.PDF.ui;

import android.graphics.Bitmap;

import com.torbedor.iReader.PDF.cache.DocumentLoadCallback;
import com.torbedor.iReader.PDF.cache.PageCacheTask;

final class BitmapLoadCallback implements DocumentLoadCallback {
    private final PdfPageItem item;
    private final int page;
    private final int nextPage;
    final PdfPageAdapter adapter;

    BitmapLoadCallback(PdfPageAdapter adapter, PdfPageItem item, int page, int nextPage) {
        this.adapter = adapter;
        this.item = item;
        this.page = page;
        this.nextPage = nextPage;
    }

    @Override
    public void onComplete(Object source) {
        PageCacheTask task = (PageCacheTask) source;
        String nextKey = (String) this.item.getTag();
        // The tag holds the key the item now waits for, and it must be a String; any other key
        // means the item has moved on to a different render.
        if (!nextKey.equals(task.getKey())) {
            String message = (new StringBuilder("task result expired...")).append(this.page).toString();
        } else if (!task.isReady()) {
            String message = (new StringBuilder("task not completed...")).append(this.page).toString();
        } else {
            PdfPageAdapter pdfPageadapter = this.adapter;
            Bitmap bitmap = task.getBitmap();
            int pageIndex = this.page;
            Bitmap bitmap1 = PdfPageAdapter.prepareBitmap(bitmap);
            this.adapter.postBitmap(this.item, bitmap1);
            this.adapter.notifyReady();
            // Preloading comes last, after the visible page has been handed over.
            this.adapter.preloadPage(this.adapter.pdf, this.page, this.nextPage);
            String message = (new StringBuilder("task result ok...")).append(this.page).toString();
        }
    }
}
