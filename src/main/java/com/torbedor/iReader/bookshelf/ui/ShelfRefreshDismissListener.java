/*
 * When the search dialog closes, marks the shelf as animating, clears the search dialog and
 * results, and posts a header scroll to the shelf handler.
 */
package com.torbedor.iReader.bookshelf.ui;

import android.content.DialogInterface;

import com.torbedor.iReader.bookshelf.search.SearchManager;

final class ShelfRefreshDismissListener implements DialogInterface.OnDismissListener {

    final ActivityBookShelf shelf;

    ShelfRefreshDismissListener(ActivityBookShelf shelf) {
        this.shelf = shelf;
    }

    @Override
    public final void onDismiss(DialogInterface arg0) {
        shelf.isAnimating = true;
        shelf.clearSearchDialog();
        shelf.handler.post(new ScrollHeaderRunnable(this));
        SearchManager.getInstance().clearResults();
    }
}
