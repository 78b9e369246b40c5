/*
 * Watches the guide view's slide-out animation and, when it ends, posts
 * BookShelfAnimationEndRunnable to the shelf's handler, so closeGuide runs as a later message
 * rather than inside the callback.
 */
package com.torbedor.iReader.bookshelf.ui;

import android.view.animation.Animation;

/*package*/final class BookShelfAnimationListener implements Animation.AnimationListener {
    final BookShelfSlideListener slideListener;

    BookShelfAnimationListener(BookShelfSlideListener listener) {
        this.slideListener = listener;
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        slideListener.shelf.handler.post(new BookShelfAnimationEndRunnable(this));
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }
}
