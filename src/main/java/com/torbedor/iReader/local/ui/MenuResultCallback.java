/*
 * Click handler for the file menu dialog: it reads the BoxItem tag of the tapped view, closes the
 * dialog, and acts on the activity's selectedItem according to the item's value.
 */
package com.torbedor.iReader.local.ui;

import android.view.View;

import com.torbedor.iReader.View.box.BoxItem;
import com.torbedor.iReader.View.box.listener.AliquotItemListener;
import com.torbedor.iReader.bookshelf.model.BookshelfFile;
import com.torbedor.iReader.local.filebrowser.BookCacheManager;
import com.torbedor.iReader.ui.extension.dialog.MenuDialog;

/**
 * The file menu: 1 opens the file, 2 renames it, 3 deletes it with its cover, cache and shelf
 * record.
 */
final class MenuResultCallback implements AliquotItemListener {

    final ActivityLocalBook activity;
    private final MenuDialog dialog;

    MenuResultCallback(ActivityLocalBook activity, MenuDialog dialog) {
	this.activity = activity;
	this.dialog = dialog;
    }

    @Override
    public final void onItemClick(View view) {
	BoxItem item = (BoxItem) view.getTag();
	// The dialog is dismissed before the checks, so it closes even when the tag or the selection
	// is missing.
	dialog.dismiss();
	BookshelfFile file = activity.selectedItem;
	if (item == null || file == null) {
	    return;
	}
	switch (item.value) {
	case 1:
	    activity.postFileOperation();
	    break;
	case 2:
	    activity.showRenameDialog();
	    break;
	case 3:
	    // The files go first; the row is then dropped from the adapter directly, with no rescan of
	    // the folder.
	    new BookCacheManager().deleteBook(file.getPath());
	    activity.adapter.removeItem(file);
	    break;
	default:
	    break;
	}
    }
}
