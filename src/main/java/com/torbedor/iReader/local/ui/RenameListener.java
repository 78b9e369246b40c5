package com.torbedor.iReader.local.ui;

import com.torbedor.iReader.bookshelf.model.BookshelfFile;
import com.torbedor.iReader.local.filebrowser.BookCacheManager;
import com.torbedor.iReader.ui.extension.dialog.EditDialog;
import com.torbedor.iReader.ui.extension.view.listener.ButtonChangeListener;

/**
 * OK in the rename dialog renames the selected file (keeping its extension) with its cover, cache
 * and shelf record, and shows the new name in the list.
 */
final class RenameListener implements ButtonChangeListener {

    final ActivityLocalBook activity;
    private final EditDialog dialog;

    RenameListener(ActivityLocalBook activity, EditDialog dialog) {
	this.activity = activity;
	this.dialog = dialog;
    }

    @Override
    public final void onChange(int index, Object value) {
	// The buttons carry true (OK) and false (cancel).
	if (Boolean.TRUE.equals(value)) {
	    BookshelfFile file = activity.selectedItem;
	    String newName = dialog.getInputText().trim();
	    if (file != null && newName.length() > 0 && !newName.equals(file.fileName)) {
		String oldPath = file.getPath();
		String newPath = file.getParentPath() + newName;
		if (file.extension != null && file.extension.length() > 0) {
		    newPath += "." + file.extension;
		}
		if (new BookCacheManager().renameBook(oldPath, newPath)) {
		    activity.adapter.setItemFile(file, newPath);
		}
	    }
	}
	dialog.dismiss();
    }
}
