package com.torbedor.iReader.PDF.ui;

import com.torbedor.iReader.PDF.cache.DocumentLoadCallback;

/**
 * End of the background thumbnail generation for the page-jump strip. A failed run is reset so the
 * next page jump starts it again.
 */
final class ChapterCallback implements DocumentLoadCallback {
    final ActivityPDF activity;

    ChapterCallback(ActivityPDF activity) {
        this.activity = activity;
    }

    @Override
    public final void onComplete(Object result) {
        if (!Boolean.TRUE.equals(result)) {
            ActivityPDF.cancelChapterLoading(activity);
        }
    }
}
