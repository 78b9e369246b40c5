package com.torbedor.iReader.PDF.ui;

/**
 * Reloads the chapter list's bookmark list when the bookmarks changed.
 */
final class ChapMarksListener implements MarksListener {
    final PDFChapListActivity activity;

    ChapMarksListener(PDFChapListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onMarksChanged() {
        activity.refreshBookmarks();
    }
}
