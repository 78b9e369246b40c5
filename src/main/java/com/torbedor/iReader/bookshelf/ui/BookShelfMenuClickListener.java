/*
 * When the shelf's menu view is clicked, asks BrowserNavigator to open an online page with page
 * index 3.
 */
package com.torbedor.iReader.bookshelf.ui;

import android.view.View;

import com.torbedor.iReader.action.BrowserNavigator;

final class BookShelfMenuClickListener implements View.OnClickListener {
    final ActivityBookShelf shelf;

    BookShelfMenuClickListener(ActivityBookShelf shelf) {
        this.shelf = shelf;
    }

    @Override
    public final void onClick(View v) {
        String url = "";
        BrowserNavigator.openOnlinePage(url,
                3);
    }
}
