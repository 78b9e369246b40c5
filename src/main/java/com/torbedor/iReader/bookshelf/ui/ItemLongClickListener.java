/*
 * Long-press handler for one shelf book that forwards the book to the adapter's long-click
 * listener, read at press time, and returns true whether or not a listener is set.
 */
package com.torbedor.iReader.bookshelf.ui;

import android.view.View;

final class ItemLongClickListener implements View.OnLongClickListener {
    final BookShelfAdapter parent;
    private final com.torbedor.iReader.bookshelf.model.CoverHolder book;

    ItemLongClickListener(BookShelfAdapter adapter, com.torbedor.iReader.bookshelf.model.CoverHolder book) {
        this.parent = adapter;
        this.book = book;
    }

    @Override
    public final boolean onLongClick(View view) {
        if (this.parent.bookLongClickListener != null) {
            this.parent.bookLongClickListener.onItemSelect(this.book);
        }
        return true;
    }
}
