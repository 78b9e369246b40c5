/*
 * Handles a tap on a shelf cover. Taps are ignored while the side panel is open or an open
 * animation is running, and network books go to handleNetBook. In edit mode the tap toggles the
 * book's type in ClassTypeRegistry, repaints its corner badge and refreshes the edit panel's
 * counts. In any other mode it clears the cover display and, when onBookClicked allows, opens the
 * book with the cover animation.
 */
package com.torbedor.iReader.bookshelf.ui;

import android.view.View;

import com.torbedor.iReader.bookshelf.model.CoverHolder;
import com.torbedor.iReader.bookshelf.sync.ClassTypeRegistry;
import com.torbedor.iReader.ui.panel.BaseWindow;
import com.torbedor.iReader.ui.panel.BookshelfEditPanel;

final class BookShelfBookClickListener implements BookItemClickListener {
    final ActivityBookShelf shelf;

    BookShelfBookClickListener(ActivityBookShelf shelf) {
        this.shelf = shelf;
    }

    @Override
    public final void onItemClick(CoverHolder cover, View v) {
        shelf.saveScrollPosition();

        if (shelf.mainShelf != null && shelf.mainShelf.isLeftOpened())
            return;
        if (shelf.isAnimating)
            return;

        if (shelf.handleNetBook(cover)) {
            return;
        }

        shelf.selectedBook = null;

        if (shelf.viewMode == BookShelfMode.Edit) {
            String path = "BookPath:" + cover.author;

            // toggle between selected (1) and unselected (2)
            int nType = ClassTypeRegistry.getInstance().getClassType(cover.author);
            // Types other than 1 and 2 are stored back unchanged.
            if (nType == 1) {
                nType = 2;
            } else if (nType == 2) {
                nType = 1;
            }

            ClassTypeRegistry.getInstance().putClass(cover.author, Integer.valueOf(nType));
            cover.setCornerMode(nType);
            cover.cover.invalidate();

            // The edit panel is looked up by id 900000001 and receives the shelf's book count and
            // the registry size.
            BaseWindow currPanel = shelf.menuManager.getPanel(900000001);
            if (currPanel != null && currPanel instanceof BookshelfEditPanel) {
                ((BookshelfEditPanel) currPanel).updateMenu(shelf.bookCount, ClassTypeRegistry.getInstance().size());
            }
        } else {
            shelf.clearCoverDisplay();
            if (shelf.onBookClicked(cover)) {
                shelf.openBookChecked(cover, v, BookShelfAnimationType.Animation);
            }
        }
    }
}
