/*
 * Finishes the search toggle: when the icon slide ends it creates the search dialog and then shows
 * the search panel. Animation start and repeat are ignored.
 */
package com.torbedor.iReader.bookshelf.ui;

import android.view.animation.Animation;

final class ToggleAnimationListener implements Animation.AnimationListener {

    final ShelfToggleClickListener toggleListener;

    ToggleAnimationListener(ShelfToggleClickListener listener) {
        this.toggleListener = listener;
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        toggleListener.shelf.createSearchDialog();
        toggleListener.shelf.showSearchPanel();
    }
}
