package com.torbedor.iReader.PDF.ui;

import android.view.View;

import com.torbedor.iReader.bookshelf.model.TextLayoutInfo;
import com.torbedor.iReader.ui.extension.view.listener.AliquotEventListener;

/**
 * The tabs of the chapter list: 1 shows the page grid, 2 the bookmark list (or the empty view
 * when there is no bookmark).
 */
final class ChapTabListener implements AliquotEventListener {
    final PDFChapListActivity activity;

    ChapTabListener(PDFChapListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemSelected(TextLayoutInfo item) {
        if (item.startY == 1) {
            activity.listView.setVisibility(View.GONE);
            activity.scrollView.setVisibility(View.GONE);
            activity.gridView.setVisibility(View.VISIBLE);
        } else if (item.startY == 2) {
            activity.gridView.setVisibility(View.GONE);
            activity.scrollView.setVisibility(View.GONE);
            activity.listView.setVisibility(View.VISIBLE);
            activity.refreshBookmarks();
        }
    }

    @Override
    public final void onPostSelect(View v, TextLayoutInfo item) {
    }
}
