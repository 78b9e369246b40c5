package com.torbedor.iReader.local.ui;

import android.view.View;
import android.widget.AdapterView;

import com.torbedor.iReader.bookshelf.model.BookshelfFile;

/**
 * A tap on a folder opens it; a tap on a book opens the book in its reader.
 */
final class ItemClickListener implements AdapterView.OnItemClickListener {

    final ActivityLocalBook activity;

    ItemClickListener(ActivityLocalBook activity) {
	this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	BookshelfFile item = (BookshelfFile) activity.adapter.getItem(position);
	// Label rows (fileType -1) do nothing.
	if (item == null || item.isInvalid()) {
	    return;
	}
	if (item.isFolder()) {
	    activity.scrollPositions.put(activity.openPath, Integer.valueOf(activity.listView.getFirstVisiblePosition()));
	    activity.searching = false;
	    activity.startScan(item.getPath(), activity.suffixes, false);
	} else {
	    activity.selectedItem = item;
	    activity.postFileOperation();
	}
    }
}
