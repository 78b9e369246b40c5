package com.torbedor.iReader.PDF.ui;

import com.torbedor.iReader.PDF.cache.DocumentLoadCallback;

/**
 * A page picked in the thumbnail strip (or the recover button): the reader turns to it unless it
 * is already shown, and the position is saved.
 */
final class ThumbnailAdapterListener implements DocumentLoadCallback {
    final ActivityPDF activity;

    ThumbnailAdapterListener(ActivityPDF activity) {
        this.activity = activity;
    }

    @Override
    public final void onComplete(Object result) {
        int page = ((Integer) result).intValue();
        if (activity.pagesGallery != null && activity.pagesGallery.getSelectedItemPosition() != page) {
            activity.pagesGallery.setSelection(page);
            activity.savePosition();
        }
    }
}
