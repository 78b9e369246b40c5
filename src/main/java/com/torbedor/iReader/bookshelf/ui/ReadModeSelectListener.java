/*
 * Applies the recent-sort choice picked from a menu dialog, then closes the dialog and reloads the
 * shelf scrolled to the top.
 */
package com.torbedor.iReader.bookshelf.ui;

import android.view.View;

import com.torbedor.iReader.View.box.BoxItem;
import com.torbedor.iReader.View.box.listener.AliquotItemListener;
import com.torbedor.iReader.ui.extension.dialog.MenuDialog;

final class ReadModeSelectListener implements AliquotItemListener {

    final ActivityBookShelf shelf;
    private final MenuDialog dialog;

    ReadModeSelectListener(ActivityBookShelf shelf, MenuDialog dialog) {
        this.shelf = shelf;
        this.dialog = dialog;
    }

    @Override
    public final void onItemClick(View v) {
        BoxItem item = (BoxItem) v.getTag();
        // Item value 1 maps to sort type 1 and value 2 to sort type 0; any other value changes
        // nothing but still dismisses, reloads and scrolls to the top.
        switch (item.value) {
            case 1:
                shelf.readConfig.setRecentSortType(1);
                break;
            case 2:
                shelf.readConfig.setRecentSortType(0);
                break;
        }
        dialog.dismiss();
        shelf.reloadBooks();
        shelf.shelfList.setSelection(0);
    }
}
