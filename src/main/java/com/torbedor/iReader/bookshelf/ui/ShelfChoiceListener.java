package com.torbedor.iReader.bookshelf.ui;

import com.torbedor.iReader.read.book.BookRecord;
import com.torbedor.iReader.stats.EventLogger;
import com.torbedor.iReader.ui.extension.dialog.ExtensionDialog;

/**
 * Handles the two-option dialog for one book. Each option closes the dialog, logs its own event
 * and passes the book on.
 */
final class ShelfChoiceListener implements ShelfVisibilityListener {

    final ActivityBookShelf shelf;
    private final ExtensionDialog dialog;
    private final BookRecord book;

    ShelfChoiceListener(ActivityBookShelf shelf, ExtensionDialog dialog, BookRecord book) {
        this.shelf = shelf;
        this.dialog = dialog;
        this.book = book;
    }

    @Override
    public final void onFirstOption() {
        dialog.dismiss();
        EventLogger.logEvent("AE211");
        // False here and true for the second option. The flag is the only difference passed to
        // handleBookChoice.
        ActivityBookShelf.handleBookChoice(shelf, false, book);
    }

    @Override
    public final void onSecondOption() {
        dialog.dismiss();
        EventLogger.logEvent("AE212");
        ActivityBookShelf.handleBookChoice(shelf, true, book);
    }
}
