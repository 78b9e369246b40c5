/*
 * Animation listener for hiding the class view. At the start it tells the view it is hiding, and
 * at the end it posts a RemoveViewTask, so the view leaves the container after the animation.
 */
package com.torbedor.iReader.bookshelf.ui;

import android.view.ViewGroup;
import android.view.animation.Animation;

final class ShelfAnimationListener implements Animation.AnimationListener {
    final ActivityBookShelf shelf;
    private final ViewGroup container;

    ShelfAnimationListener(ActivityBookShelf activityBookShelf, ViewGroup viewGroup) {
        this.shelf = activityBookShelf;
        this.container = viewGroup;
    }

    @Override
    public final void onAnimationStart(Animation animation) {
        this.shelf.classView.onHide();
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        // The removal is posted to the shelf handler instead of being done here. RemoveViewTask
        // reaches the class view through this listener's shelf field.
        this.shelf.handler.post(new RemoveViewTask(this, container));
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }
}
