/*
 * Asks the grid to redraw its thumbnails once generation ends, ignoring the result and posting the
 * work through runOnUiThread so the adapter is notified on the UI thread.
 */
package com.torbedor.iReader.PDF.ui;

import android.widget.BaseAdapter;

import com.torbedor.iReader.PDF.cache.DocumentLoadCallback;

/**
 * End of the chapter list's thumbnail generation: the grid is redrawn with the new thumbnails.
 */
final class ThumbsDoneCallback implements DocumentLoadCallback {
    final PDFChapListActivity activity;

    ThumbsDoneCallback(PDFChapListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onComplete(Object result) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Nothing is refreshed while the grid or its adapter is not set; the cast requires
                // a BaseAdapter.
                if (activity.gridView != null && activity.gridView.getAdapter() != null) {
                    ((BaseAdapter) activity.gridView.getAdapter()).notifyDataSetChanged();
                }
            }
        });
    }
}
