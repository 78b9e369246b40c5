/*
 * Handles a shelf menu pick. It closes the menu and saves the list's scroll position, then either
 * opens a panel on a fixed web address or opens the online screen.
 */
package com.torbedor.iReader.bookshelf.ui;

import android.view.View;

import com.vellelor.iReader.one_HUANGTUBAYE.R;
import com.torbedor.iReader.View.box.BoxItem;
import com.torbedor.iReader.View.box.listener.AliquotItemListener;
import com.torbedor.iReader.ui.extension.dialog.MenuDialog;
import com.torbedor.iReader.util.CommonUtil;

final class ShelfMenuClickListener implements AliquotItemListener {

    final ActivityBookShelf shelf;
    private final MenuDialog dialog;

    ShelfMenuClickListener(ActivityBookShelf shelf, MenuDialog dialog) {
        this.shelf = shelf;
        this.dialog = dialog;
    }

    @Override
    public final void onItemClick(View v) {
        dialog.dismiss();
        // The position is saved for every item value, before the choice is acted on.
        shelf.saveScrollPosition();

        BoxItem item = (BoxItem) v.getTag();
        // Values other than 5 and 6 only dismiss the menu and save the scroll position.
        switch (item.value) {
            case 6:
                shelf.currentPath = "http://ah2.reader.example/book/u/p/book.php?key=4B4";
                shelf.mainShelf.openPanel(true);
                break;
            case 5:
                shelf.openOnline(null);
                // Value 5 passes null to openOnline and then applies the push-left transition.
                CommonUtil.overridePendingTransitionCompat(shelf, R.anim.push_left_in, R.anim.push_left_out);
                break;
        }
    }
}
