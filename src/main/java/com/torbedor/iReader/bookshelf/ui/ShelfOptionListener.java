/*
 * Result handler for the delete confirmation. It acts only on a positive answer to dialog type 1,
 * and the flag given at construction chooses between deleteBooks and deleteSelectedBook.
 */
package com.torbedor.iReader.bookshelf.ui;

import com.torbedor.iReader.ui.extension.dialog.ResultCallback;

final class ShelfOptionListener implements ResultCallback {
    final ActivityBookShelf shelf;
    private final boolean flag;

    ShelfOptionListener(ActivityBookShelf activityBookShelf, boolean flag) {
        this.shelf = activityBookShelf;
        this.flag = flag;
    }

    @Override
    public final void onResult(int dialogType, Object positiveClick, Object negativeClick, int extra) {
        if (dialogType == 1 && ((Boolean) positiveClick).booleanValue()) {
            if (this.flag) {
                // negativeClick is unboxed as a Boolean and passed on as the delete call's
                // argument.
                this.shelf.deleteBooks((Boolean) negativeClick);
            } else {
                this.shelf.deleteSelectedBook((Boolean) negativeClick);
            }
        }
    }
}
