/*
 * Runnable that removes the shelf's class view from the given container.
 */
package com.torbedor.iReader.bookshelf.ui;

import android.view.ViewGroup;

final class RemoveViewTask implements Runnable {
    final ShelfAnimationListener outer;
    private final ViewGroup container;

    RemoveViewTask(ShelfAnimationListener animationListener, ViewGroup viewGroup) {
        this.outer = animationListener;
        this.container = viewGroup;
    }

    @Override
    public final void run() {
        // It is posted from ShelfAnimationListener.onAnimationEnd, so the removal runs on a later
        // pass of the handler queue and not inside the animation callback.
        this.container.removeView(this.outer.shelf.classView);
    }
}
