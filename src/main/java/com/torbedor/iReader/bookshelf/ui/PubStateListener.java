/*
 * Menu listener that switches the shelf back to Pub mode when the selected item's id matches the
 * edit panel's id.
 */
package com.torbedor.iReader.bookshelf.ui;

import com.torbedor.iReader.ui.panel.BookshelfEditPanel;
import com.torbedor.iReader.ui.panel.MenuItemListener;

final class PubStateListener implements MenuItemListener {
    final ActivityBookShelf shelf;
    private final BookshelfEditPanel view;

    PubStateListener(ActivityBookShelf activityBookShelf, BookshelfEditPanel view) {
        this.shelf = activityBookShelf;
        this.view = view;
    }

    @Override
    public final void onItemSelected(int viewModeId) {
        // Items with other ids are ignored.
        if (this.view.getId() == viewModeId) {
            this.shelf.viewMode = BookShelfMode.Pub;
            // Message 209 is queued on the shelf handler to fire one second later, after the mode
            // change.
            this.shelf.handler.sendEmptyMessageDelayed(209, 1000L);
            this.shelf.searchIcon.setClickable(true);
            this.shelf.refreshShelf();
        }
    }
}
