/*
 * Clears the shelf's isAnimating flag when the search component reports it is prepared, so book
 * taps are accepted again.
 */
package com.torbedor.iReader.bookshelf.ui;

import com.torbedor.iReader.bookshelf.search.PrepareListener;

/*package*/final class BookShelfFlagResetListener implements PrepareListener {
    final ActivityBookShelf shelf;

    BookShelfFlagResetListener(ActivityBookShelf shelf) {
        this.shelf = shelf;
    }

    @Override
    public final void onPrepare() {
        shelf.isAnimating = false;
    }
}
