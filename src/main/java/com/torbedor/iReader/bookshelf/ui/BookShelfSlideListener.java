/*
 * Connects a scroll animation to the shelf. When scrolling starts, the guide view slides out over
 * 200 ms, and BookShelfAnimationListener closes the guide when the slide ends; each scroll step
 * updates which child of the layout is selected.
 */
package com.torbedor.iReader.bookshelf.ui;

import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.vellelor.iReader.one_HUANGTUBAYE.R;
import com.torbedor.iReader.ui.animation.ScrollAnimCallback;

/*package*/final class BookShelfSlideListener implements ScrollAnimCallback {
    final ActivityBookShelf shelf;
    private final LinearLayout layout;

    BookShelfSlideListener(ActivityBookShelf shelf, LinearLayout layout) {
        this.shelf = shelf;
        this.layout = layout;
    }

    @Override
    public final void onScrollStart() {
        Animation anim = AnimationUtils.makeOutAnimation(shelf.getApplicationContext(), false);
        anim.setDuration(200);
        shelf.guideView.startAnimation(anim);
        anim.setInterpolator(shelf.getApplicationContext(), R.anim.interpolator_accelerate);
        // Fill-after keeps the guide in its slid-out position once the animation ends.
        anim.setFillAfter(true);
        anim.setAnimationListener(new BookShelfAnimationListener(this));
    }

    @Override
    public final void onScroll(int scrollX) {
        shelf.setSelectedChild(layout, scrollX);
    }
}
