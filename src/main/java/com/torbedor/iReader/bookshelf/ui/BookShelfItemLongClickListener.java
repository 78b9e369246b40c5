/*
 * Turns a long press on a cover into the book menu. The list-level long-click callback does
 * nothing and returns false. onItemSelect ignores the press while the side panel is open, in edit
 * mode or on a network book; otherwise it stores the cover as selectedBook, logs events and shows
 * the menu.
 */
package com.torbedor.iReader.bookshelf.ui;

import android.view.View;
import android.widget.AdapterView;

import com.torbedor.iReader.bookshelf.model.CoverHolder;
import com.torbedor.iReader.statistics.DataCollector;

/*package*/final class BookShelfItemLongClickListener implements AdapterView.OnItemLongClickListener, BookItemSelectListener {
    final ActivityBookShelf shelf;

    private BookShelfItemLongClickListener(ActivityBookShelf shelf) {
        this.shelf = shelf;
    }

    /**
     * The byte argument is ignored and only passes through to the private constructor.
     */
    BookShelfItemLongClickListener(ActivityBookShelf shelf, byte b) {
        this(shelf);
    }

    @Override
    public final boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
        return false;
    }


    @Override
    public final void onItemSelect(CoverHolder cover) {
        shelf.saveScrollPosition();

        if (shelf.bookShelfView != null && shelf.mainShelf.isLeftOpened())
            return;

        if (shelf.viewMode == BookShelfMode.Edit)
            return;

        if (cover.author.equals("Net_Book_Path"))
            return;

        shelf.selectedBook = null;

        shelf.selectedBook = cover;
        if (shelf.selectedBook != null) {
            DataCollector.logEvent("");
            String key = "";
            DataCollector.logEvent(key);
            shelf.showBookMenu();
        }
    }
}
