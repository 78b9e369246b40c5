/*
 * Slides the search icon away when the shelf toggle is clicked, and hands the animation's end to
 * ToggleAnimationListener, which opens the search panel.
 */
package com.torbedor.iReader.bookshelf.ui;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

final class ShelfToggleClickListener implements View.OnClickListener {

    final ActivityBookShelf shelf;

    ShelfToggleClickListener(ActivityBookShelf shelf) {
        this.shelf = shelf;
    }

    @Override
    public final void onClick(View v) {
        // A click while isTransitioning is set does nothing, and searchIconVisible is not flipped.
        if (shelf.isTransitioning) return;

        shelf.isAnimating = true;
        // Moves the icon right by one of its own widths (x from 0 to 1 relative to itself) with no
        // vertical movement, over 300 ms.
        TranslateAnimation anim = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
        shelf.searchIcon.setVisibility(View.GONE);
        shelf.searchIconVisible = !shelf.searchIconVisible;
        anim.setDuration(300L);
        shelf.searchIcon.startAnimation(anim);
        anim.setAnimationListener(new ToggleAnimationListener(this));
    }
}
