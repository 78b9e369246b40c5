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
        if (shelf.isBookBusy(cover)) {
            return;
        }

        if (shelf.canOpenBook(cover)) {
            shelf.handleBookTap(cover, null, BookShelfAnimationType.NONE);
        }
    }
}
