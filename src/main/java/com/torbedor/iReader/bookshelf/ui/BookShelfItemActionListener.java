/*
 * Opens a book picked from the search results: network books go to handleNetBook, and other books
 * open with no source view and no animation when onBookClicked allows.
 */
package com.torbedor.iReader.bookshelf.ui;

import com.torbedor.iReader.bookshelf.model.CoverHolder;
import com.torbedor.iReader.bookshelf.search.ItemListener;

/*package*/final class BookShelfItemActionListener implements ItemListener {
    final ActivityBookShelf shelf;

    BookShelfItemActionListener(ActivityBookShelf shelf) {
        this.shelf = shelf;
    }

    @Override
    public final void onItemSelected(CoverHolder cover) {
        if (shelf.handleNetBook(cover)) {
            return;
        }

        if (shelf.onBookClicked(cover)) {
            shelf.openBookChecked(cover, null, BookShelfAnimationType.NONE);
        }
    }
}
