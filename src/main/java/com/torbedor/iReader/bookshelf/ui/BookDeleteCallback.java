/*
 * Handles the answer from the shelf's delete-confirmation dialog for one book path: it updates the
 * database, search index and shelf list, then closes the book menu if it is open.
 */
package com.torbedor.iReader.bookshelf.ui;

import com.torbedor.iReader.bookshelf.search.SearchManager;
import com.torbedor.iReader.database.BookDatabase;
import com.torbedor.iReader.ui.extension.dialog.ResultCallback;

final class BookDeleteCallback implements ResultCallback {

    final ActivityBookShelf shelf;
    private final String bookPath;

    BookDeleteCallback(ActivityBookShelf shelf, String bookPath) {
        this.shelf = shelf;
        this.bookPath = bookPath;
    }

    @Override
    public final void onResult(int requestCode, Object confirmed, Object deleteFile, int extra) {
        if (requestCode != 1) return;

        // Both objects are unboxed directly, so they must be non-null Booleans or this throws.
        boolean isConfirmed = (Boolean) confirmed;
        boolean shouldRemoveFile = (Boolean) deleteFile;

        if (isConfirmed) {
            // When the file flag is set, the shelf's removeMissingBooks runs instead of the
            // per-path deletes below.
            if (shouldRemoveFile) {
                shelf.removeMissingBooks();
            } else {
                BookDatabase.getInstance().deleteBookByPath(bookPath);
                SearchManager.getInstance().removeByPath(bookPath);
                // The list is reloaded first, then restored to the row savedPosition and the
                // offset savedTop.
                shelf.reloadBooks();
                shelf.shelfList.setSelectionFromTop(shelf.savedPosition, shelf.savedTop);
            }

            if (shelf.bookMenu != null && shelf.bookMenu.isShowing()) {
                shelf.bookMenu.dismiss();
            }
        }
    }
}
