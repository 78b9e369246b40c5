package com.torbedor.iReader.local.ui;

import android.view.View;

import com.torbedor.iReader.bookshelf.model.TextLayoutInfo;
import com.torbedor.iReader.ui.extension.view.listener.AliquotEventListener;

/**
 * The selection bars: 2 deletes the selected files, 3 selects all (or clears the selection when
 * all are selected), 4 adds the selected files to the shelf.
 */
final class PopupListener implements AliquotEventListener {

    final ActivityLocalBook activity;

    PopupListener(ActivityLocalBook activity) {
	this.activity = activity;
    }

    @Override
    public final void onItemSelected(TextLayoutInfo item) {
	switch (item.startY) {
	case 2:
	    if (activity.selectedCount > 0) {
		activity.startDeleteTask();
	    }
	    break;
	case 3:
	    int files = activity.adapter.countFiles();
	    if (files > 0 && activity.selectedCount == files) {
		activity.adapter.clearSelection();
	    } else {
		activity.adapter.selectAll();
	    }
	    break;
	case 4:
	    if (activity.selectedCount > 0) {
		activity.startAddTask();
	    }
	    break;
	default:
	    break;
	}
    }

    @Override
    public final void onPostSelect(View v, TextLayoutInfo item) {
    }
}
