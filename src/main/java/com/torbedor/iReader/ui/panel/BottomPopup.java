package com.torbedor.iReader.ui.panel;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.vellelor.iReader.one_HUANGTUBAYE.R;

/**
 * Window whose content sits in the bottom bar of window_base. The bar slides up on show and down
 * on hide; the end of the slide-down tells the close listener. The title bar at the top takes the
 * views given to addContent and runs the animations given to runAnimation/runExitAnimation.
 */
public class BottomPopup extends BaseWindow {

    public BottomPopup(Context context) {
        super(context);
    }

    /**
     * Puts the panel's body into the bottom bar, full width.
     */
    public final void setContent(View content) {
        bottomBar.addView(content, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Adds a view to the title bar at the top of the window.
     */
    public final void addContent(View content, LinearLayout.LayoutParams params) {
        titleBar.addView(content, params);
    }

    /**
     * Adds a row of the bottom bar at position row.
     */
    public final void addRow(View rowView, int row) {
        bottomBar.addView(rowView, row);
    }

    protected final void runAnimation(Animation anim) {
        titleBar.startAnimation(anim);
    }

    protected final void runExitAnimation(Animation anim) {
        titleBar.startAnimation(anim);
    }

    @Override
    public void onShow() {
        bottomBar.startAnimation(AnimationUtils.loadAnimation(getContext(),
                R.anim.options_panel_enter));
    }

    @Override
    public void onHide() {
        animateView(bottomBar, AnimationUtils.loadAnimation(getContext(),
                R.anim.options_panel_exit));
    }

    /**
     * True when the point, in this window's coordinates, falls on the bottom bar or on a title
     * bar that holds content.
     */
    @Override
    protected boolean hitTest(float x, float y) {
        if (x >= bottomBar.getLeft() && x < bottomBar.getRight()
                && y >= bottomBar.getTop() && y < bottomBar.getBottom()) {
            return true;
        }
        return titleBar.getChildCount() > 0
                && x >= titleBar.getLeft() && x < titleBar.getRight()
                && y >= titleBar.getTop() && y < titleBar.getBottom();
    }
}
