/*
 * Posted when the guide's slide-out animation ends; it reaches the shelf through the slide
 * listener and closes the guide.
 */
package com.torbedor.iReader.bookshelf.ui;

/*package*/final class BookShelfAnimationEndRunnable implements Runnable {
    final BookShelfAnimationListener listener;

    BookShelfAnimationEndRunnable(BookShelfAnimationListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        listener.slideListener.shelf.closeGuide();
    }
}
