/*
 * Animation callback for the shelf's book-opening transition. It marks the shelf as transitioning
 * at the start, and at the end it opens the book only if the page animator is still active.
 */
package com.torbedor.iReader.bookshelf.ui;

import com.torbedor.iReader.ui.animation.AnimationCallback;

final class ShelfAnimationCallback implements AnimationCallback {
    final ActivityBookShelf shelf;

    ShelfAnimationCallback(ActivityBookShelf activityBookShelf) {
        this.shelf = activityBookShelf;
    }

    @Override
    public final void onAnimationStart() {
        this.shelf.setTransitioning();
    }

    @Override
    public final void onAnimationEnd() {
        // When the animator is no longer active, the end event does nothing, and no book is
        // opened.
        if (this.shelf.pageAnimator.active) {
            // Drawing caches are cleared before the book is opened.
            this.shelf.clearDrawingCaches();
            this.shelf.openBook();
        }
    }
}
