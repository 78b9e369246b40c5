package com.torbedor.iReader.PDF.ui;

import com.torbedor.iReader.PDF.cache.DocumentLoadCallback;

/**
 * A page picked in the thumbnail strip: the reader turns to it.
 */
final class ThumbnailPageListener implements DocumentLoadCallback {
    final ActivityPDF activity;

    ThumbnailPageListener(ActivityPDF activity) {
        this.activity = activity;
    }

    @Override
    public final void onComplete(Object page) {
        if (activity.pagesGallery != null) {
            activity.pagesGallery.setSelection(((Integer) page).intValue());
        }
    }
}
