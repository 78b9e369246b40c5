/*
 * Handles clicks on the shelf header. Any click first leaves edit mode and shows the search icon
 * again; then the left icon closes the side panel, the right icon opens it, and the title or the
 * center icon's parent opens the class window.
 */
package com.torbedor.iReader.bookshelf.ui;

import android.view.View;
import android.view.ViewGroup;

final class BookShelfClickListener implements View.OnClickListener {
    final ActivityBookShelf shelf;

    BookShelfClickListener(ActivityBookShelf shelf) {
        this.shelf = shelf;
    }

    @Override
    public final void onClick(View v) {
        if (shelf.viewMode == BookShelfMode.Edit) {
            shelf.searchIcon.setVisibility(View.VISIBLE);
            shelf.searchIconVisible = true;
            shelf.toggleEditMode();
        }

        if (v == shelf.headLeftIcon) {
            shelf.mainShelf.close();
        } else if (v == shelf.headRightIcon) {
            shelf.mainShelf.openPanel(true);
        } else if (shelf.titleText == v || (v == (ViewGroup) shelf.headCenterIcon.getParent())) {
            shelf.showClassWindow(null);
        }
    }
}
