/*
 * Forwards a click on a shelf item to the adapter's book click listener, passing the book and item
 * view captured at construction; nothing happens while the adapter has no listener set.
 */
package com.torbedor.iReader.bookshelf.ui;

import android.view.View;

final class ItemClickListener implements View.OnClickListener {
    final BookShelfAdapter parent;
    private final com.torbedor.iReader.bookshelf.model.CoverHolder book;
    private final BookItemView item;

    ItemClickListener(BookShelfAdapter adapter, com.torbedor.iReader.bookshelf.model.CoverHolder book,
            BookItemView item) {
        this.parent = adapter;
        this.book = book;
        this.item = item;
    }

    @Override
    public final void onClick(View view) {
        if (this.parent.bookClickListener != null) {
            this.parent.bookClickListener.onItemClick(this.book, this.item);
        }
    }
}
