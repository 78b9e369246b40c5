/*
 * When run, resets the shelf's back-press counter.
 */
package com.torbedor.iReader.bookshelf.ui;

final class BookShelfRefreshRunnable implements Runnable {
    final ActivityBookShelf shelf;

    BookShelfRefreshRunnable(ActivityBookShelf shelf) {
        this.shelf = shelf;
    }

    @Override
    public final void run() {
        shelf.resetBackPressCount();
    }
}
