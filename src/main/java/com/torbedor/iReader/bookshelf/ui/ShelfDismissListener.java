/*
 * When a shelf dialog is dismissed, cancels the import task and the pending task if either exists.
 */
package com.torbedor.iReader.bookshelf.ui;

import android.content.DialogInterface;

final class ShelfDismissListener implements DialogInterface.OnDismissListener {

    final ActivityBookShelf shelf;

    ShelfDismissListener(ActivityBookShelf shelf) {
        this.shelf = shelf;
    }

    @Override
    public final void onDismiss(DialogInterface arg0) {
        // Each field is null-checked on its own, so either task may be absent.
        if (shelf.importTask != null) {
            shelf.importTask.cancel();
        }
        if (shelf.pendingTask != null) {
            shelf.pendingTask.cancel();
        }
    }
}
