/*
 * Reacts to the two options of a cover dialog for one book. Each option closes the dialog, logs
 * its own event id and applies the cover with a different flag.
 */
package com.torbedor.iReader.bookshelf.ui;

import com.torbedor.iReader.read.book.BookRecord;
import com.torbedor.iReader.statistics.DataCollector;
import com.torbedor.iReader.ui.extension.dialog.ExtensionDialog;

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
    public final void onShow() {
        // The event is logged before the cover is applied, so it is recorded even if
        // applyBookCover throws.
        dialog.dismiss();
        DataCollector.logEvent("AE211");
        // False here and true for the second option. The flag is the only difference passed to
        // applyBookCover.
        shelf.applyBookCover(false, book);
    }

    @Override
    public final void onHide() {
        // Mirrors onShow, logging event AE212 and passing the flag as true.
        dialog.dismiss();
        DataCollector.logEvent("AE212");
        shelf.applyBookCover(true, book);
    }
}
