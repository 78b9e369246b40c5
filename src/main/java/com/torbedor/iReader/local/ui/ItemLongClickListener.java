package com.torbedor.iReader.local.ui;

import android.view.View;
import android.widget.AdapterView;

import com.torbedor.iReader.bookshelf.model.BookshelfFile;

/**
 * A long press on a file or folder opens its menu (file menu, or set as default folder).
 */
final class ItemLongClickListener implements AdapterView.OnItemLongClickListener {

    final ActivityLocalBook activity;

    ItemLongClickListener(ActivityLocalBook activity) {
	this.activity = activity;
    }

    @Override
    public final boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
	BookshelfFile item = (BookshelfFile) activity.adapter.getItem(position);
	if (item == null || item.isInvalid()) {
	    return false;
	}
	// onCreateContextMenu reads selectedItem.
	activity.selectedItem = item;
	activity.postFileMenuTask();
	return true;
    }
}
