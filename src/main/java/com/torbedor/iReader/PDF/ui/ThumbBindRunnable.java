/*
 * Runnable that binds a loaded thumbnail bitmap to its view only if the view's Integer tag still
 * equals the requested page index, so a view retagged for another page is left alone; the owner's
 * current page decides the selection border.
 */
package com.torbedor.iReader.PDF.ui;

import android.graphics.Bitmap;

final class ThumbBindRunnable implements Runnable {
    final ChapterThumbAdapter owner;
    private final ThumbPageView thumbView;
    private final int pageIndex;
    private final Bitmap bitmap;

    ThumbBindRunnable(ChapterThumbAdapter owner, ThumbPageView thumbView, int pageIndex,
            Bitmap bitmap) {
        this.owner = owner;
        this.thumbView = thumbView;
        this.pageIndex = pageIndex;
        this.bitmap = bitmap;
    }

    @Override
    public final void run() {
        int tag = (Integer) this.thumbView.getTag();
        if (this.pageIndex == tag) {
            this.thumbView.bindPage(bitmap, owner.currentPage);
        }
    }
}
